package app.episodes2

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** The API root of a Jellyfin or Emby server, from which its request URLs are built. */
class ApiService(val root: HttpUrl) {
    /** The URL of user [userId] below the API path [path] ("" for Jellyfin, "emby" for Emby). */
    fun buildUrl(path: String, userId: String): String {
        val builder = root.newBuilder()
        path.split('/').filter { it.isNotEmpty() }.forEach { builder.addPathSegment(it) }
        return builder.addPathSegment("Users").addPathSegment(userId).build().toString()
    }

    companion object {
        /**
         * The API below [baseUrl] plus [path]; null when the URL does not parse, or is plain http
         * while [allowInsecureHttp] is off.
         */
        fun create(baseUrl: String, path: String, allowInsecureHttp: Boolean): ApiService? {
            val url = (baseUrl.trim().trimEnd('/') + if (path.isEmpty()) "" else "/" + path.trim('/')).toHttpUrlOrNull()
                ?: return null
            if (!url.isHttps && !allowInsecureHttp) return null
            return ApiService(url)
        }
    }
}
