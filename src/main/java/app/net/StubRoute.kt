package app.net

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The one setting that points the app's requests at the local stand-ins for its remote services (stubs/ in the
 * repository). When the system property [PROPERTY] holds a base URL such as `http://127.0.0.1:8123`, every request
 * of a client carrying this interceptor goes to that server instead of its own host, keeping path and query; the
 * host it was meant for (with its port when that is not the scheme's default, as in a Host header) travels in the
 * [HOST_HEADER] header, by which the server picks its handler. Unset, requests
 * go out unchanged. It sits on the shared OkHttpClient, from which the Ktor engines and the Apollo client derive.
 */
object StubRoute : Interceptor {
    const val PROPERTY = "vetro.stubs.url"
    const val HOST_HEADER = "X-Stub-Host"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val base = System.getProperty(PROPERTY)?.toHttpUrlOrNull() ?: return chain.proceed(request)
        val target = request.url
        val url = target.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        val host = if (target.port == HttpUrl.defaultPort(target.scheme)) target.host else "${target.host}:${target.port}"
        val response = chain.proceed(request.newBuilder().url(url).header(HOST_HEADER, host).build())
        // Callers that read the address that answered (after redirects) see the host they asked for.
        val answered = response.request.url
        if (answered.host != base.host || answered.port != base.port) return response
        val shown = answered.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        return response.newBuilder().request(response.request.newBuilder().url(shown).removeHeader(HOST_HEADER).build()).build()
    }
}
