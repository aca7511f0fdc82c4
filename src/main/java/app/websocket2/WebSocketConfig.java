/*
 * Settings holder with an extensions object, a mutable session handler and a maximum frame size of
 * Integer.MAX_VALUE.
 */
package app.websocket2;

import io.ktor.websocket.w_2;

import yl.SessionHandler;

public final class WebSocketConfig {

    public final w_2 extensions = new w_2(0);

    public SessionHandler session;

    public final long maxFrameSize = 2147483647L;
}
