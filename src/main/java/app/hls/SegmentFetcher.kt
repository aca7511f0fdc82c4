package app.hls

import com.example.myapplication.media.source.VetroVideo
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

/** Loads one HLS segment with the request headers of its [VetroVideo]. */
class SegmentFetcher(private val client: OkHttpClient) {

    /**
     * The body of [url]; [cancelCheck] runs before the request and after the body arrived and
     * throws [JobCancelledException] once the job is cancelled.
     */
    @Throws(IOException::class, JobCancelledException::class)
    fun fetch(url: String, video: VetroVideo, cancelCheck: () -> Any?): ByteArray {
        cancelCheck()
        val request = Request.Builder().url(url).apply {
            video.headers.forEach { (name, value) -> header(name, value) }
        }.build()
        val bytes = client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for segment")
            response.body?.bytes() ?: throw IOException("empty segment")
        }
        cancelCheck()
        return bytes
    }
}
