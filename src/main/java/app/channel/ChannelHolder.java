/*
 * Holds one BufferedChannel in a final field set by the constructor.
 */
package app.channel;

import kotlinx.coroutines.channels.BufferedChannel;

public final class ChannelHolder {
    public final BufferedChannel channel;

    public ChannelHolder(BufferedChannel channel) {
        this.channel = channel;
    }
}
