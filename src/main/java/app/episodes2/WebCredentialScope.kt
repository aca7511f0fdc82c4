package app.episodes2

import com.example.myapplication.media.source.PlaybackCredentialScope
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Protected network credentials are attached only inside an explicit scope.
 *
 * A matching scope is a safe boundary: scheme, host, port and explicit path.
 * URLs carrying user info or a fragment never match. A query string is
 * accepted only when [allowSubpaths] is enabled and the URL is not rejected
 * by [ScopedUrlRules.rejects].
 */
class WebCredentialScope(
    val url: HttpUrl,
    val allowSubpaths: Boolean
) {
    fun matches(url: String): Boolean {
        val t = url.toHttpUrlOrNull() ?: return false
        if (this.url.scheme != t.scheme ||
            t.host != this.url.host ||
            t.port != this.url.port ||
            t.username.isNotEmpty() ||
            t.password.isNotEmpty() ||
            t.fragment != null) return false
        if (!allowSubpaths && t.query != null) return false
        if (allowSubpaths && ScopedUrlRules.rejects(t.toString())) return false
        val targetPath = t.encodedPath
        val scopePath = this.url.encodedPath.trimEnd('/').ifEmpty { "/" }
        return scopePath == "/" ||
            targetPath == scopePath ||
            targetPath.startsWith("$scopePath/")
    }

    fun credentialReference(prefix: String, discriminator: String): String {
        val material = listOf(
            url.scheme,
            "://",
            url.host,
            ":",
            url.port,
            url.encodedPath.trimEnd(*charArrayOf()).ifEmpty { "/" },
            "|",
            discriminator
        ).joinToString("")
        val suffix = MessageDigest.getInstance("SHA-256")
            .digest(material.toByteArray(StandardCharsets.UTF_8))
            .joinToString("") { "%02x".format(it.toInt() and 0xff) }
            .take(24)
        return "$prefix:$suffix".also {
            require(Regex("(?:webdav|jellyfin|emby):[0-9a-f]{24}").matches(it)) {
                "Invalid playback credential reference"
            }
        }
    }

    fun toPlaybackScope(): PlaybackCredentialScope = PlaybackCredentialScope(
        url.newBuilder().query(null).fragment(null).build().toString(),
        allowSubpaths
    )

    companion object {
        /**
         * Scope for [baseUrl] with [rootPath] appended; null when the URL does not parse or
         * carries user info or a fragment.
         */
        fun of(baseUrl: String, rootPath: String, allowSubpaths: Boolean): WebCredentialScope? {
            val base = baseUrl.trim().toHttpUrlOrNull() ?: return null
            if (base.username.isNotEmpty() || base.password.isNotEmpty() || base.fragment != null) return null
            val builder = base.newBuilder().query(null)
            rootPath.split('/').filter { it.isNotBlank() }.forEach { builder.addPathSegment(it) }
            return WebCredentialScope(builder.build(), allowSubpaths)
        }
    }
}
