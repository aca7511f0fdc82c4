/*
 * SocketHandle that just holds a coroutine Channel and an OkHttp WebSocket side by side.
 */
package app.stream;

import kotlinx.coroutines.channels.Channel;

import okhttp3.WebSocket;

public final class ChannelSocket implements SocketHandle {
    public final Channel channel;
    public final WebSocket socket;

    public ChannelSocket(Channel channel, WebSocket socket) {
        this.channel = channel;
        this.socket = socket;
    }
}
