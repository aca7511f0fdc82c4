/*
 * Keeps account and server settings as JSON strings in private SharedPreferences, one entry per
 * name: "webdav", "server." plus a ServerType name, and "account." plus a CredentialKey name. Each
 * save method turns a config into a JSONObject and writes it through write. Each reader parses its
 * entry back through read and treats a missing or unparsable entry as no config. ConnectionPool
 * gives only the credential lookup, while CacheDirectory adds the server configs and the save
 * methods.
 */
package app.episodes2

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

/** The saved accounts as their readers see them: a credential account by its key. */
interface ConnectionPool {
    fun find(key: CredentialKey): StoredCredentials?
}

/** The saved server configs, and how the settings screen stores them. */
interface CacheDirectory : ConnectionPool {
    fun webDavConfig(): WebDavConfig?

    fun serverConfigFor(type: ServerType): PersonalMediaServerConfig?

    fun saveDefault(config: WebDavConfig)

    fun saveServer(type: ServerType, config: PersonalMediaServerConfig)

    fun saveAccount(key: CredentialKey, credentials: StoredCredentials)
}

/**
 * The accounts of the personal media servers (WebDAV, Jellyfin, Emby) and the credential
 * accounts, kept in the app's private preferences; each read goes to the preferences, so a saved
 * change is seen by the next request.
 */
class DefaultConnectionPool(context: Context) : CacheDirectory {
    /**
     * Each value is a JSON object string written by write and parsed by read.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("personal_media_accounts", Context.MODE_PRIVATE)

    override fun find(key: CredentialKey): StoredCredentials? {
        // The entry name comes from the enum constant name, e.g. "account.SUBSONIC", so renaming a
        // constant leaves its saved entry unread.
        val o = read("account.${key.name}") ?: return null
        // Fields missing from the stored JSON read as "" or false through optString and
        // optBoolean, so an entry written with fewer fields still yields credentials.
        return StoredCredentials(
            username = o.optString("username"),
            password = o.optString("password"),
            baseUrl = o.optString("baseUrl"),
            allowInsecureHttp = o.optBoolean("allowInsecureHttp"),
            token = o.optString("token"),
        )
    }

    override fun webDavConfig(): WebDavConfig? {
        val o = read("webdav") ?: return null
        return WebDavConfig(
            baseUrl = o.optString("baseUrl"),
            rootPath = o.optString("rootPath"),
            username = o.optString("username"),
            password = o.optString("password"),
            downloadAllowed = o.optBoolean("downloadAllowed"),
            allowInsecureHttp = o.optBoolean("allowInsecureHttp"),
        )
    }

    override fun serverConfigFor(type: ServerType): PersonalMediaServerConfig? {
        // There is one entry per ServerType, so saving a Jellyfin config never overwrites an Emby
        // one.
        val o = read("server.${type.name}") ?: return null
        return PersonalMediaServerConfig(
            baseUrl = o.optString("baseUrl"),
            userId = o.optString("userId"),
            accessToken = o.optString("accessToken"),
            downloadAllowed = o.optBoolean("downloadAllowed"),
            allowInsecureHttp = o.optBoolean("allowInsecureHttp"),
        )
    }

    /**
     * Replaces the single "webdav" entry in full; no field of the earlier entry is kept.
     */
    override fun saveDefault(config: WebDavConfig) = write(
        "webdav",
        JSONObject()
            .put("baseUrl", config.baseUrl)
            .put("rootPath", config.rootPath)
            .put("username", config.username)
            .put("password", config.password)
            .put("downloadAllowed", config.downloadAllowed)
            .put("allowInsecureHttp", config.allowInsecureHttp),
    )

    override fun saveServer(type: ServerType, config: PersonalMediaServerConfig) = write(
        "server.${type.name}",
        JSONObject()
            .put("baseUrl", config.baseUrl)
            .put("userId", config.userId)
            .put("accessToken", config.accessToken)
            .put("downloadAllowed", config.downloadAllowed)
            .put("allowInsecureHttp", config.allowInsecureHttp),
    )

    override fun saveAccount(key: CredentialKey, credentials: StoredCredentials) = write(
        "account.${key.name}",
        JSONObject()
            .put("username", credentials.username)
            .put("password", credentials.password)
            .put("baseUrl", credentials.baseUrl)
            .put("allowInsecureHttp", credentials.allowInsecureHttp)
            .put("token", credentials.token),
    )

    /**
     * Returns null both for an absent entry and for text that is not valid JSON; runCatching turns
     * the parse error into no config instead of a crash.
     */
    private fun read(name: String): JSONObject? =
        prefs.getString(name, null)?.let { runCatching { JSONObject(it) }.getOrNull() }

    private fun write(name: String, value: JSONObject) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after a save sees the new value.
        prefs.edit().putString(name, value.toString()).apply()
    }
}
