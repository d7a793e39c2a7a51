/*
 * Declares the hooks a websocket session reports through: text messages, binary payloads, events,
 * completion, failures and exceptions.
 */
package app.websocket;

import okhttp3.WebSocket;
import okio.ByteString;

public interface ResultCallback {
    void onMessage(String msg);

    void onEvent(WebSocket webSocket);

    void onDone(String dones);

    void onFailed(String msg);

    void onResult(ByteString byteString);

    void onException(Throwable throwable, WebSocket webSocket);
}
