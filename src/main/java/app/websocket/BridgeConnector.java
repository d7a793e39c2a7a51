package app.websocket;

import okhttp3.OkHttpClient;

/** The client ResultCoroutine opens its sockets with. */
public final class BridgeConnector {
    public static final OkHttpClient client = new OkHttpClient();

    private BridgeConnector() {
    }
}
