package eu.kanade.tachiyomi.network

import android.content.Context

/**
 * Stand-in for the extension library's JavaScript engine (a native engine, not served): there is
 * no engine here, so evaluating fails.
 */
class JavaScriptEngine(context: Context) {
    suspend fun <T> evaluate(script: String): T =
        throw UnsupportedOperationException("No JavaScript engine")
}
