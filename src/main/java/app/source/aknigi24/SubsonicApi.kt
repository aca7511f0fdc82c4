package app.source.aknigi24

import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * A Subsonic server account. Every REST URL carries token auth: a random hex salt and
 * token = md5(password + salt) in hex, as the account check sends it.
 */
class SubsonicApi(val serverUrl: String, val username: String, val password: String) {

    /** `<server>/rest/<method>.view?u=..&t=..&s=..&v=1.16.1&c=Vetro&f=json&<params>`; only values are encoded. */
    fun buildUrl(method: String, vararg params: Pair<String, String>): String {
        val salt = ByteArray(8).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        val token = MessageDigest.getInstance("MD5").digest((password + salt).toByteArray())
            .joinToString("") { "%02x".format(it) }
        val query = (listOf("u" to username.trim(), "t" to token, "s" to salt, "v" to "1.16.1", "c" to "Vetro", "f" to "json") + params)
            .joinToString("&") { (key, value) -> "$key=" + URLEncoder.encode(value, "UTF-8").replace("+", "%20") }
        return serverUrl.trim().trimEnd('/') + "/rest/" + method + ".view?" + query
    }
}
