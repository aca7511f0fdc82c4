package app.episodes2

import com.example.myapplication.media.source.VetroVideo
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor of an authenticated video's client: a request leaving the video's
 * credential scope (a redirect to a CDN, say) loses the video's own headers
 * ([requiredHeaderNames], lowercased).
 */
class EpisodeBounds(
    private val video: VetroVideo,
    private val requiredHeaderNames: Set<String>,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val allowed = video.filterRequiredHeaders(request.url.toString()).keys.map { it.lowercase() }.toSet()
        val builder = request.newBuilder()
        for (name in request.headers.names()) {
            if (name.lowercase() in requiredHeaderNames && name.lowercase() !in allowed) builder.removeHeader(name)
        }
        return chain.proceed(builder.build())
    }
}
