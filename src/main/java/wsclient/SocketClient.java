package wsclient;

import ixnefen.WebSocketException;

public class SocketClient {
    /** Callbacks of a WebSocket connection. */
    public interface EventHandler {
        void onError(WebSocketException e);
    }
}
