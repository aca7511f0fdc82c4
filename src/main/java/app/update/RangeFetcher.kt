package app.update

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * Проверяет, что сервер отдаёт файл по диапазонам, и запоминает итоговый адрес ответа.
 */
class RangeFetcher(
    private val client: ApkDownloader,
    private val url: String,
) {
    /**
     * Адрес, по которому фактически отдали файл. До первой проверки это [url].
     */
    @Volatile
    var resolvedUrl: HttpUrl = url.toHttpUrl()
        private set

    /**
     * Запрашивает первый байт файла с заголовком Range и запоминает, куда ответил сервер.
     *
     * Ответ 200 значит, что диапазоны не поддерживаются: тогда бросается
     * [RangeNotSupportedException]. Сетевые ошибки и неуспешные коды повторяются,
     * всего до четырёх попыток с растущей паузой.
     */
    suspend fun probe() {
        // The lock makes overlapping calls run one after another, so two probes never race to
        // write resolvedUrl.
        mutex.withLock {
            // Up to four attempts: numbers 0 to 2 may retry, and number 3 is the last one.
            repeat(4) { number ->
                val request =
                    Request
                        .Builder()
                        .url(url)
                        .header("Accept", "application/octet-stream")
                        .header("Range", "bytes=0-0")
                        .build()
                // Only IOException is retried; the range refusal and cancellation are rethrown at
                // once by the catches below.
                try {
                    // use closes the response on every path, including the throws inside it, so
                    // the connection is released before any retry.
                    client.client.newCall(request).execute().use { response ->
                        if (response.code == 200) {
                            // A 200 means the server ignored Range and would send the whole file,
                            // so a resumed download is impossible and retrying cannot help.
                            throw RangeNotSupportedException("HTTP 200 on a range request")
                        }
                        // Other failing codes are turned into IOException so they go through the
                        // same retry path as network errors.
                        if (!response.isSuccessful) {
                            throw IOException("HTTP ${response.code}")
                        }
                        // After redirects this is the final address that answered, which later
                        // requests can use directly.
                        resolvedUrl = response.request.url
                    }
                    // Leaves probe() on the first success, so no further attempts run.
                    return
                } catch (e: RangeNotSupportedException) {
                    throw e
                } catch (e: CancellationException) {
                    throw e
                } catch (e: IOException) {
                    // Pauses grow with the attempt: 1 s, 2 s, then 3 s before the fourth try,
                    // about 6 s of waiting in total.
                    if (number < 3) {
                        delay(1000L * (number + 1))
                        return@repeat
                    }
                    // On the fourth failure the last IOException reaches the caller, and
                    // resolvedUrl keeps its earlier value.
                    throw e
                }
            }
        }
    }

    /** Не даёт двум проверкам идти одновременно. */
    private val mutex = Mutex()
}
