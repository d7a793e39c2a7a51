/*
 * Adds index-based readers to e_2, wrapping its lookups in b_2 and f_2.
 */
package app.metadata

import m7.e_2
import p7.b_2
import p7.f_2

fun e_2.readClassId(index: Int): b_2 {
    return b_2.e(
        J(index),
        A0(index)
    )
}

fun e_2.readName(index: Int): f_2 = f_2.d(getString(index))
