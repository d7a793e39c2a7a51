/*
 * Marker type that joins Function0, the B6 interfaces, Callable2 and FunctionDelegate under one
 * name, adding no members.
 */
package app.reflect.internal;

import app.functions.Function0;
import app.runtime.FunctionDelegate;

import reflect.Callable2;

public interface ReflectionAggregate extends Function0, B6.k, B6.b_2, B6.c_2, B6.d_2, B6.e_2, B6.f_2, B6.g, B6.h_2, B6.i_2, B6.j_2, B6.n_2, B6.l_2, B6.m_2, B6.o_2, B6.p, B6.q_2, B6.r_2, B6.s_2, B6.t_2, B6.u_2, Callable2, FunctionDelegate {
}
