package app.episodes2

import kotlin.text.Charsets

abstract class PageFetcher(
    val client: yk.b_2
) {
    open fun defaultHeaders(): Map<String, String> {
        return mapOf(
            "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36",
            "Accept-Language" to ""
        )
    }

    suspend fun fetchText(url: String, headers: Map<String, String>): String?
    {
        val mergedHeaders = qn.a_2.R(defaultHeaders() + headers)

        val req = sa.b_2.h(url)
        for ((k, v) in mergedHeaders) {
            jb.g_2.L(req, k, v)
        }

        val response: ol.c_2 = sa.b_2.i(req, rl.i0_2.b, req, client)
            .b()
        return ol.h_2.c(response, Charsets.UTF_8)
    }

    companion object
}
