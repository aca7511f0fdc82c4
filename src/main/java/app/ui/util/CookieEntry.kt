package app.ui.util

import drawable.ExpiresDate
import kotlinx.serialization.Serializable

/**
 * A data class that represents a cookie.
 *
 * @param [name] The name of the cookie
 * @param [value] The value of the cookie
 * @param [encoding] Cookie value encoding format, see [CookieEncoding]
 * @param [maxAge] The cookie's max-age or null if max-age is not set
 * @param [expires] The cookie's expiration date (instance of [ExpiresDate]) or null if expiration date is not set
 * @param [domain] The cookie's domain or null if domain is not set
 * @param [path] The cookie's path or null if path is not set
 * @param [secure] If the cookie should be secure
 * @param [httpOnly] If the cookie should be http only
 * @param [extensions] Cookie extensions map
 */
@Serializable
public data class CookieEntry(val name: String,
    val value: String,
    val encoding: CookieEncoding = CookieEncoding.URI_ENCODING,
    val maxAge: Int? = null,
    val expires: ExpiresDate? = null,
    val domain: String? = null,
    val path: String? = null,
    val secure: Boolean = false,
    val httpOnly: Boolean = false,
    val extensions: Map<String, String?> = emptyMap()): java.io.Serializable {

    /**
     * This override replaces the generated data-class text. Every field, value included, is
     * spelled out here in declaration order, so a new constructor field must be added by hand or
     * it will be left out.
     */
    override fun toString(): String =
        "Cookie(name=$name, value=$value, encoding=$encoding, maxAge=$maxAge, expires=$expires" +
            ", domain=$domain, path=$path, secure=$secure, httpOnly=$httpOnly, extensions=$extensions)"
}
