package app.websocket;

import i8.J_2;

import x8.m_2;

/**
 * Receives the outcomes of a connection started by ResultCoroutine.
 */
public interface ResultCallback {
    void onMessage(String msg);

    void onEvent(J_2 webSocket);

    void onDone(String dones);

    void onFailed(String msg);

    void onResult(m_2 byteString);

    void onException(Throwable throwable, J_2 webSocket);
}
