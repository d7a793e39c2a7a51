/*
 * Opens an OkHttp websocket as a Kotlin coroutine body. When run, it sends the stored request
 * through the shared BridgeConnector client and passes socket events to a BridgeListener that
 * wraps the stored callback. The body never suspends, so the first invokeSuspend call returns the
 * WebSocket itself as the coroutine's result.
 */
package app.websocket;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class ResultCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ResultCallback callback;
    public final Request scope;

    public ResultCoroutine(Request textInputHost, ResultCallback resultCallback, Continuation continuation) {
        super(2, continuation);
        this.scope = textInputHost;
        this.callback = resultCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // invoke runs the copy returned here rather than this instance, so the copy must carry the
        // same request and callback.
        return new ResultCoroutine(this.scope, this.callback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The body reads no resumed value, so Unit is passed to start it.
        return ((ResultCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the resumed value is a failure, before any socket is opened.
        ResultKt.throwOnFailure(result);
        OkHttpClient client = BridgeConnector.client;
        BridgeListener listener = new BridgeListener(callback);
        // The new socket is returned directly and becomes the coroutine's result.
        return client.newWebSocket(scope, listener);
    }
}
