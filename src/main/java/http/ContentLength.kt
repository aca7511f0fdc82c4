package http

import androidx.media3.common.C
import androidx.media3.datasource.HttpUtil

/**
 * Length of a response body from its headers (Content-Length, or the span of Content-Range);
 * null when neither gives one. Header names are matched without regard to case.
 */
fun parseContentLength(headers: Map<out String?, List<String>>): Long? {
    fun header(name: String): String? =
        headers.entries.firstOrNull { it.key.equals(name, ignoreCase = true) }?.value?.firstOrNull()
    val length = HttpUtil.getContentLength(header("Content-Length"), header("Content-Range"))
    return if (length == C.LENGTH_UNSET.toLong()) null else length
}
