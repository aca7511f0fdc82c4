package app.text

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Запускает все [items] параллельно и собирает их результаты под общим дедлайном [timeoutMillis].
 *
 * Каждый результат приносится независимо. Как только пришёл первый непустой результат,
 * дедлайн сокращается до [graceMillis] от этого момента. По истечении дедлайна
 * выполнение завершится, даже если не все вернулись.
 */
suspend fun <T> collectTimed(
    items: List<suspend () -> List<T>>,
    timeoutMillis: Long,
    graceMillis: Long,
): List<List<T>> = coroutineScope {
    if (items.isEmpty()) return@coroutineScope emptyList()
    val results = AtomicReferenceArray<List<T>>(items.size)
    // Unlimited capacity keeps send from suspending, so a child finishing after the loop stops is
    // never stuck waiting.
    val finished = Channel<Int>(Channel.UNLIMITED)
    val t0 = System.nanoTime()
    items.forEachIndexed { i, fetch ->
        launch {
            //вернулись за отведённое время
            val r = try {
                withTimeoutOrNull(timeoutMillis) { fetch() } ?: emptyList()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                emptyList()
            }
            results.set(i, r)
            finished.send(i)
        }
    }
    var deadline = timeoutMillis
    var firstSeen = false
    var done = 0
    while (done < items.size) {
        val remaining = deadline - (System.nanoTime() - t0) / 1_000_000
        if (remaining <= 0L) break
        // If nothing arrives before the deadline, stop waiting; stragglers keep null slots and are
        // read as empty below.
        val index = withTimeoutOrNull(remaining) { finished.receive() } ?: break
        done++
        if (!firstSeen && results[index].isNotEmpty()) {
            // Grace only ever shortens the deadline: with timeout 5000 and grace 300, a first
            // non-empty result at 1200 ms moves the deadline to 1500 ms.
            val graceEnd = (System.nanoTime() - t0) / 1_000_000 + graceMillis
            deadline = if (graceEnd < deadline) graceEnd else deadline
            firstSeen = true
        }
    }
    //пустой список для тех, кто не вернул результат вовремя
    val list = List(items.size) { i -> results[i] ?: emptyList() }
    // coroutineScope waits for its children, so the late fetches must be cancelled or the call
    // would last the full timeout.
    coroutineContext.cancelChildren()
    list
}
