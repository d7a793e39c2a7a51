package app.websocket;

import B6.n_2;

import T7.E_2;

import i8.A_2;
import i8.D_2;

import n6.y_2;

import r6.d_2;

import s6.a_2;

import t6.i_2;

import y3.j0_2;

/**
 * Two-argument suspend body. Each invoke builds a fresh instance through create that carries the
 * same scope and callback.
 */
public final class ResultCoroutine extends i_2 implements n_2 {
    public final ResultCallback callback;
    public final D_2 scope;

    public ResultCoroutine(D_2 textInputHost, ResultCallback resultCallback, d_2 continuation) {
        this.scope = textInputHost;
        this.callback = resultCallback;
        // The arity 2 matches invoke, which takes a receiver and a continuation.
        super(2, continuation);
    }

    @Override
    public final d_2 create(Object obj, d_2 continuation) {
        return new ResultCoroutine(this.scope, this.callback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body reads no resumed value, so y_2.a is passed to start it.
        return ((ResultCoroutine) create((E_2) obj, (d_2) obj2)).invokeSuspend(y_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a_2 coroutineSuspended = a_2.COROUTINE_SUSPENDED;
        j0_2.b(result);
        A_2 client = BridgeConnector.client;
        BridgeListener listener = new BridgeListener(callback);
        return client.c(scope, listener);
    }
}
