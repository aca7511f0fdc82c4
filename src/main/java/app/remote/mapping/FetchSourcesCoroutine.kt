package app.remote.mapping

import app.tasks.DownloadCallback
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Progress reporter of a download: every 250 ms it hands the counter and the total to the
 * callback. It runs until the coroutine is cancelled.
 */
class FetchSourcesCoroutine(
    private val callback: DownloadCallback,
    private val counter: AtomicLong,
    private val total: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            callback(counter.get(), total)
            delay(250L)
        }
    }
}
