/*
 * Holds websocket client settings: a configuration function, heartbeat and reconnect intervals
 * kept as raw Kotlin Duration longs, and a secure config block. It gives these value equality,
 * hashing and a readable string. Several reported settings are fixed constants rather than fields.
 * The string shows secure and websocketFactory as null and three connection flags as true, and the
 * hash folds in those constant flags as well.
 */
package app.broadcast;

import kotlin.jvm.functions.Function1;
import kotlin.time.Duration;

import app.splash.CleanupBlock;
import app.sourceimport.HashUtils;
import base.ListUtils;
import helper.HashHelper;

public final class WebSocketClientConfig extends ListUtils {
    public Function1 websocketConfig;
    public long heartbeatInterval;
    public long reconnectDelay;
    public CleanupBlock secureConfig;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WebSocketClientConfig)) {
            return false;
        }
        WebSocketClientConfig otherConfig = (WebSocketClientConfig) other;
        // Compares only the function and the two durations; secureConfig does not take part.
        // Durations go through Duration.equals_impl0 because they are stored as unboxed longs.
        return websocketConfig.equals(otherConfig.websocketConfig) &&
                Duration.equals_impl0(heartbeatInterval, otherConfig.heartbeatInterval) &&
                Duration.equals_impl0(reconnectDelay, otherConfig.reconnectDelay);
    }

    @Override
    public final int hashCode() {
        // The fold starts at hash(websocketConfig) * 961 (31 squared). HashHelper.combineLongHash
        // then mixes in each duration with multiplier 31, and HashUtils.combineBooleanHash adds
        // the constant true flags. The final Boolean.hashCode(true) accounts for the last flag.
        int hash = websocketConfig.hashCode() * 961;
        long l = heartbeatInterval;
        Duration.Companion companion = Duration.Companion;
        hash = HashUtils.combineBooleanHash(
                HashUtils.combineBooleanHash(
                        HashHelper.combineLongHash(HashHelper.combineLongHash(hash, 31, l), 31, reconnectDelay),
                        true, 31
                ), true, 961
        );

        return hash + Boolean.hashCode(true);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Config(websocketConfig=");
        sb.append(websocketConfig);
        sb.append(", secure=");
        sb.append("null");

        sb.append(", heartbeatInterval=");
        // toString_impl renders the raw long as duration text rather than as the underlying
        // number.
        sb.append(Duration.toString_impl(heartbeatInterval));

        sb.append(", reconnectDelay=");
        sb.append(Duration.toString_impl(reconnectDelay));

        sb.append(", disconnectOnSessionLoss=");
        sb.append(true);
        sb.append(", connectOnSubscribe=");
        sb.append(true);
        sb.append(", websocketFactory=");
        sb.append("null");
        sb.append(", disconnectOnNoSubscriptions=");
        sb.append(true);
        sb.append(')');
        return sb.toString();
    }
}
