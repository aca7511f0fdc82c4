/*
 * Holds a personal media server's connection settings, builds the user's URL through ApiService,
 * and checks the settings before they are used.
 */
package app.episodes2

import java.net.URI

data class PersonalMediaServerConfig(
    val baseUrl: String,
    val userId: String,
    val accessToken: String,
    val downloadAllowed: Boolean,
    val allowInsecureHttp: Boolean
) {
    fun createApi(): ApiService? =
        ApiService.create(baseUrl, "", true)

    fun buildUrl(serverType: ServerType): String {
        // Throws IllegalArgumentException when ApiService.create returns null.
        val api = requireNotNull(createApi())
        return api.buildUrl(serverType.path, userId)
    }

    fun isValid(): Boolean {
        // Rejects a URL that does not parse, any scheme but https (http only with
        // allowInsecureHttp), a missing host, and any user info, query or fragment.
        val uri = runCatching { URI(baseUrl.trim()) }.getOrElse { return false }
        val scheme = uri.scheme
        if (scheme != "https" && !(scheme == "http" && allowInsecureHttp)) return false
        if (uri.host.isNullOrBlank() || uri.rawUserInfo != null || uri.query != null || uri.fragment != null) return false
        // The user id must be a plain id, so a blank or malformed id makes the config invalid.
        if (!Regex("[A-Za-z0-9-]{1,64}").matches(userId)) return false
        return !accessToken.isBlank() && '\r' !in accessToken && '\n' !in accessToken
    }
}
