package app.anilist

import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

// Runs all loaders concurrently; each one gets 5 seconds. A timed-out loader clears the
// success flag, a failed one just yields an empty list. The callback sees the partial
// results (null where a loader has not finished yet) after every completed loader.
suspend fun parallelLoad(
    inputs: List<suspend () -> List<*>?>,
    callback: suspend (List<List<*>?>) -> Unit
): NoRating = coroutineScope {


    val results = arrayOfNulls<List<*>>(inputs.size)
    var allSuccess = true

    val mutex = Mutex()

    // Each slot is written by index, so result order follows the inputs, not finish order.
    inputs.mapIndexed { index, load ->
        async {
            val data = try {
                // A loader that returns null looks like a timeout here and also clears the success
                // flag.
                withTimeoutOrNull(5_000L) { load.invoke() }
            } catch (e: CancellationException) {
                // Rethrown so scope cancellation still propagates instead of becoming an empty
                // result.
                throw e
            } catch (e: Exception) {
                emptyList<Any>()
            }

            // Serializes flag and slot updates, so every callback gets a consistent snapshot.
            mutex.withLock {
                if (data == null) allSuccess = false
                results[index] = data ?: emptyList<Any>()
                callback(results.toList())

            }



        }

    }.awaitAll()

    NoRating(results.map { it ?: emptyList<Any>() }, allSuccess)
}
