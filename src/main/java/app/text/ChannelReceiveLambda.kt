package app.text

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/** Suspends until [channel] delivers its next element and returns it. */
class ChannelReceiveLambda(private val channel: Channel<*>, private val kind: Int) :
    suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            0 -> channel.receive()
            else -> channel.receive()
        }
    }
}
