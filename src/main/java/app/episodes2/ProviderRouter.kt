package app.episodes2

import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/** Runs connection checks of the account settings. */
interface CredentialStore {
    /** Runs [task], a check answering true or false, on the IO dispatcher within the time limit. */
    suspend fun route(task: suspend () -> Any?): Boolean
}

/**
 * Checks the accounts of the personal media servers and the credential accounts: WebDAV over
 * [webDavClient], Jellyfin and Emby over [mediaServerClient], and each credential account by its
 * own check in [credentialChecks].
 */
class ProviderRouter(
    val webDavClient: HttpClient,
    val mediaServerClient: HttpClient,
    val credentialChecks: Map<CredentialKey, suspend (StoredCredentials) -> Any?>,
) : CredentialStore {

    override suspend fun route(task: suspend () -> Any?): Boolean =
        withContext(Dispatchers.IO) { withTimeout(15_000L) { task() as Boolean } }

    /** False for credentials whose key has no check. */
    suspend fun checkCredentials(credentials: StoredCredentials, key: CredentialKey): Boolean =
        credentialChecks[key]?.invoke(credentials) as? Boolean ?: false

    /** Asks the Jellyfin/Emby server for the configured user with the access token. */
    suspend fun checkMediaServer(config: PersonalMediaServerConfig): Boolean {
        if (!config.isValid()) return false
        val response = mediaServerClient.request(config.baseUrl.trim().trimEnd('/') + "/Users/" + config.userId) {
            method = HttpMethod.Get
            header("X-Emby-Token", config.accessToken)
        }
        return response.status.isSuccess()
    }

    /** Lists the configured WebDAV folder itself (depth 0): a multistatus or success answer passes. */
    suspend fun checkWebDav(config: WebDavConfig): Boolean {
        if (!config.isUrlValid) return false
        val url = config.baseUrl.trim().trimEnd('/') + "/" + config.rootPath.trim().trim('/')
        val response = webDavClient.request(url) {
            method = HttpMethod("PROPFIND")
            header("Authorization", "Basic " + Base64.getEncoder().encodeToString("${config.username}:${config.password}".toByteArray(Charsets.UTF_8)))
            header("Depth", "0")
        }
        return response.status.value == 207 || response.status.isSuccess()
    }
}
