package app.episodes2

/** Whether an account of [kind] is set up. */
data class AccountKindStatus(val kind: AccountKind, val connected: Boolean)

/**
 * The saved settings of one account as the editor opens them; secrets are never handed out,
 * only whether one is stored ([hasPassword]).
 */
data class AccountSettings(
    val kind: AccountKind,
    val baseUrl: String = "",
    val rootPath: String = "",
    val username: String = "",
    val userId: String = "",
    val hasPassword: Boolean = false,
    val downloadAllowed: Boolean = false,
    val allowInsecureHttp: Boolean = false,
)

/** The personal media server and subtitle accounts: which are set up, and a connection check. */
interface AccountRepository {
    fun getKindStatuses(): List<AccountKindStatus>

    /** Null when no valid config can be built from the input, else whether the server answered. */
    suspend fun checkConnection(account: AccountSettings, secret: String, tmDb: String): Boolean?
}
