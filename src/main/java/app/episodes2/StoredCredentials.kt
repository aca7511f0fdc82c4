package app.episodes2

import java.net.URI

/** A saved account: user name and password, the server's [baseUrl] and an API [token]. */
data class StoredCredentials(
    val username: String,
    val password: String,
    val baseUrl: String,
    val allowInsecureHttp: Boolean,
    val token: String,
) {
    /**
     * True when these credentials are complete for [key]: a user name and password, an API key
     * where the key needs one, and for the self-hosted servers an https (or allowed http) URL.
     */
    fun matchesKey(key: CredentialKey): Boolean {
        if (username.isBlank() || password.isBlank()) return false
        if (key.requiresApiKey && token.isBlank()) return false
        if (key == CredentialKey.OPENSUBTITLES) return true
        val uri = runCatching { URI(baseUrl.trim()) }.getOrNull() ?: return false
        if (uri.scheme != "https" && !(uri.scheme == "http" && allowInsecureHttp)) return false
        return !uri.host.isNullOrBlank() && uri.rawUserInfo == null && uri.query == null && uri.fragment == null
    }
}
