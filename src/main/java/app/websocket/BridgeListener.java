package app.websocket;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/** Passes a socket's events on to a ResultCallback. */
public final class BridgeListener extends WebSocketListener {
    private final ResultCallback callback;

    public BridgeListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        callback.onEvent(webSocket);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        callback.onMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        callback.onResult(bytes);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        callback.onDone(reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        callback.onFailed(String.valueOf(t.getMessage()));
        callback.onException(t, webSocket);
    }
}
