package app.episodes2

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * URLs inside a subpath scope that must still not receive the scope's credentials: those that do
 * not parse, or whose query already carries a credential of its own.
 */
object ScopedUrlRules {
    private val CREDENTIAL_PARAMS = setOf("api_key", "apikey", "access_token", "token", "x-emby-token", "x-mediabrowser-token")

    fun rejects(url: String): Boolean {
        val parsed = url.toHttpUrlOrNull() ?: return true
        return parsed.queryParameterNames.any { it.lowercase() in CREDENTIAL_PARAMS }
    }
}
