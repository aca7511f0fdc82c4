/*
 * Reads and assembles account settings for WebDAV, credential-based and media-server account kinds
 * from the store cast to CacheDirectory. In both buildAccount and checkConnection, the kind's
 * ordinal picks the branch: 0 is WebDAV, 3 to 5 use a CredentialKey, and any other ordinal goes
 * through a ServerType. checkConnection first builds a candidate with buildWebDavConfig,
 * buildCredentials or buildServerConfig. Each of these may reuse a stored secret when the entered
 * one is blank, and a passing candidate is handed to the ProviderRouter.
 */
package app.episodes2

import app.util.toUrlString
import java.util.concurrent.CancellationException

/**
 * Both constructor values are used only after a cast, store to CacheDirectory and connectionTester
 * to ProviderRouter, so any other implementation makes those casts throw ClassCastException.
 */
class ServerRepository(val store: ConnectionPool, private val connectionTester: CredentialStore) : AccountRepository {
    // Supplies the credential keys whose account kinds are listed.
    private val INSTANCE_FACTORY: () -> Set<CredentialKey> = { CredentialKey.entries.toSet() }

    /**
     * Returns one status per listed kind, telling whether a stored config exists for it: the
     * credential-key kinds come first, in AccountKind order, then WebDAV, Jellyfin and Emby.
     */
    override fun getKindStatuses(): List<AccountKindStatus> {
        val cache = store as CacheDirectory

        val webDavHasCredential = cache.webDavConfig() != null
        val webDavConfig = AccountKindStatus(AccountKind.WEBDAV, webDavHasCredential)

        val jellyfinConfig = AccountKindStatus(AccountKind.JELLYFIN, cache.serverConfigFor(ServerType.JELLYFIN) != null)
        val embyConfig = AccountKindStatus(AccountKind.EMBY, cache.serverConfigFor(ServerType.EMBY) != null)

        val serverStatuses = listOf(webDavConfig, jellyfinConfig, embyConfig)

        val CHINESE_STRING_MAP = mutableListOf<AccountKindStatus>()

        // A kind with no credential key, or with a key missing from INSTANCE_FACTORY's set, adds
        // nothing in this loop.
        for (kind in AccountKind.entries) {
            var key = kind.credentialKey()

            if (key != null) {
                if (!this.INSTANCE_FACTORY.invoke().contains(key)) {
                    key = null
                }

                if (key != null) {
                    val type = cache.find(key)
                    CHINESE_STRING_MAP.add(AccountKindStatus(kind, type != null))
                }
            }
        }

        return CHINESE_STRING_MAP + serverStatuses
    }

    /**
     * Returns null when the kind has no key or server type, or when the built candidate is
     * rejected. Otherwise it returns the router's answer, or false for any non-cancellation
     * exception. tmDb is the token input for credential kinds.
     */
    override suspend fun checkConnection(account: AccountSettings, secret: String, tmDb: String): Boolean? {
        try {
            val credential = account.kind
            val token = this.connectionTester as ProviderRouter

            val ordinal = credential.ordinal

            if (ordinal != 0) {
                // Kinds 3 to 5 use stored credentials, the others a media server config.
                if (ordinal == 3 || ordinal == 4 || ordinal == 5) {
                    val serverCredentialKey = credential.credentialKey()

                    if (serverCredentialKey == null) {
                        return null
                    }

                    val cred = this.buildCredentials(account, secret, serverCredentialKey, tmDb)

                    return if (cred != null) {
                        token.route { token.checkCredentials(cred, serverCredentialKey) }
                    } else {
                        null
                    }
                } else {
                    val type = credential.serverType()

                    if (type == null) {
                        return null
                    }

                    val config = this.buildServerConfig(account, secret, type)

                    return if (config != null) {
                        token.route { token.checkMediaServer(config) }
                    } else {
                        null
                    }
                }
            } else {
                val wdCred = this.buildWebDavConfig(account, secret)

                return if (wdCred != null) {
                    token.route { token.checkWebDav(wdCred) }
                } else {
                    null
                }
            }
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (exception: Exception) {
            return false
        }
    }

    /**
     * Prefills settings from this kind's stored config. Secrets are never copied; only hasPassword
     * is set, and it is true only for credential kinds with a non-blank stored token. With nothing
     * stored, or no server type, it falls back to AccountSettings(kind).
     */
    fun buildAccount(kind: AccountKind): AccountSettings {
        val cache = store as CacheDirectory

        return when (kind.ordinal) {
            0 -> {
                val config = cache.webDavConfig()
                if (config != null) {
                    AccountSettings(
                        kind = kind,
                        baseUrl = config.baseUrl,
                        rootPath = config.rootPath,
                        username = config.username,
                        hasPassword = false,
                        downloadAllowed = config.downloadAllowed,
                        allowInsecureHttp = config.allowInsecureHttp
                    )
                } else {
                    null
                }
            }
            3, 4, 5 -> {
                // Here a credential kind without a key throws, while checkConnection returns null
                // for the same case.
                val key = kind.credentialKey()
                    ?: throw IllegalArgumentException("Required value was null.")
                val config = cache.find(key)
                if (config != null) {
                    AccountSettings(
                        kind = kind,
                        baseUrl = config.baseUrl,
                        username = config.username,
                        hasPassword = config.token.isNotBlank(),
                        allowInsecureHttp = config.allowInsecureHttp
                    )
                } else {
                    null
                }
            }
            else -> {
                val serverType = kind.serverType()
                if (serverType != null) {
                    val config = cache.serverConfigFor(serverType)
                    if (config != null) {
                        AccountSettings(
                            kind = kind,
                            baseUrl = config.baseUrl,
                            userId = config.userId,
                            hasPassword = false,
                            downloadAllowed = config.downloadAllowed,
                            allowInsecureHttp = config.allowInsecureHttp
                        )
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
        } ?: AccountSettings(kind)
    }

    /**
     * Trims the username, base URL and token. A blank password or token is filled from the stored
     * entry only when its username and base URL equal the trimmed inputs; otherwise it becomes
     * empty. Example: input " ann " with a blank password reuses the password stored for ann at
     * the same base URL, while "bob" gets "". A non-blank password is kept untrimmed. Returns null
     * unless matchesKey(key) accepts the result.
     */
    fun buildCredentials(
        credentials: AccountSettings,
        password: String,
        key: CredentialKey,
        tokenInput: String
    ): StoredCredentials? {
        val saved = (store as CacheDirectory).find(key)
        val repoName = (saved != null) && (saved.username == credentials.username.trim()) && (saved.baseUrl == credentials.baseUrl.trim())
        val resolvedPassword = if (password.isBlank()) (if (repoName) saved?.password else null) ?: "" else password
        val trimmedToken = tokenInput.trim()
        val resolvedToken = if (trimmedToken.isBlank()) (if (repoName) saved?.token else null) ?: "" else trimmedToken
        val cred = StoredCredentials(
            username = credentials.username.trim(),
            password = resolvedPassword,
            baseUrl = credentials.baseUrl.trim(),
            allowInsecureHttp = credentials.allowInsecureHttp,
            token = resolvedToken
        )
        return if (cred.matchesKey(key)) cred else null
    }

    /**
     * A blank password reuses the stored one only if the untrimmed usernames match and the stored
     * config's URL string equals one built from the entered URL and root path with the stored
     * password and flags. A toUrlString failure counts as no match, and the password is then
     * empty. Returns null unless isUrlValid holds.
     */
    fun buildWebDavConfig(
        account: AccountSettings,
        password: String
    ): WebDavConfig? {
        val cred = (store as CacheDirectory).webDavConfig()
        val passwordString = password.takeIf { it.isNotBlank() } ?: run {
            val existingPassword = cred?.password
            if (cred != null && existingPassword != null &&
                cred.username == account.username &&
                runCatching {
                    cred.toUrlString() == WebDavConfig(
                        baseUrl = account.baseUrl,
                        rootPath = account.rootPath,
                        username = account.username,
                        password = existingPassword,
                        downloadAllowed = cred.downloadAllowed,
                        allowInsecureHttp = cred.allowInsecureHttp
                    ).toUrlString()
                }.getOrDefault(false)) {
                existingPassword
            } else {
                null
            }
        } ?: ""
        val newConfig = WebDavConfig(
            baseUrl = account.baseUrl,
            rootPath = account.rootPath,
            username = account.username,
            password = passwordString,
            downloadAllowed = account.downloadAllowed,
            allowInsecureHttp = account.allowInsecureHttp
        )
        return if (newConfig.isUrlValid) newConfig else null
    }

    /**
     * A blank secret falls back to the stored token under the rule below, or to "". Since isValid
     * rejects a blank token, that empty fallback always yields null.
     */
    fun buildServerConfig(
        credentials: AccountSettings,
        secret: String,
        serverType: ServerType
    ): PersonalMediaServerConfig? {
        val config = (this.store as CacheDirectory).serverConfigFor(serverType)
        val font = secret.takeIf { it.isNotBlank() } ?: run {
            val token = if (config != null) {
                config.accessToken.takeIf {
                    try {
                        // The stored token is reused only while the server URL for this user stays the same.
                        val url1 = config.buildUrl(serverType)
                        val url2 = requireNotNull(ApiService.create(credentials.baseUrl, "", true))
                            .buildUrl(serverType.path, credentials.userId)
                        url1 == url2
                    } catch (e: Throwable) {
                        false
                    }
                }
            } else {
                null
            }
            token
        } ?: ""
        val cred = PersonalMediaServerConfig(
            baseUrl = credentials.baseUrl,
            userId = credentials.userId,
            accessToken = font,
            downloadAllowed = credentials.downloadAllowed,
            allowInsecureHttp = credentials.allowInsecureHttp
        )
        return if (cred.isValid()) cred else null
    }
}
