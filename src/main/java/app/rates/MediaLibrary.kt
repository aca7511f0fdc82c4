/*
 * Links the library to external list accounts and pushes local watch progress to them. startSync
 * either launches runSync on the IO scope when an access token is stored, cancelling the run held
 * in syncJob, or records the provider under pending_sync and opens the sign-in page; exchangeCode
 * later trades the redirect's code for tokens and launches that pending run. runSync hands off to
 * a per-provider routine that loads the remote list, pairs each library title with a remote entry
 * or rate, saves newly learned remote ids locally and sends updates, reporting progress through
 * uiState. Tokens sit in a private preferences file keyed per provider and are refreshed by
 * accessToken once expired.
 */
package app.rates

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import anilist.model.MediaListCollectionChunkQuery
import anilist.model.SaveMediaListEntryMutation
import anilist.model.ViewerIdQuery
import app.anilist.AniListFlatListEntry
import app.anilist.RateLimiter
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.WatchStatus
import com.apollographql.apollo.api.Optional
import com.example.myapplication.sync.ExternalListSyncCoordinator
import com.phnem.vetro.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import providers.AuthProvider

/**
 * The external list accounts (Shikimori, AniList) and the sync of the library with them: the
 * OAuth code exchange of the provider redirect, the stored tokens, and a sync run that links the
 * library's titles to the account's list entries and pushes the library's status and progress.
 * Every call goes through the app's shared [httpClient] and one [rateLimiter].
 */
class MediaLibrary(
    val context: Context,
    val httpClient: OkHttpClient,
    private val localDataSource: LocalDataSource,
) {
    /**
     * SupervisorJob keeps a failing child job from cancelling the scope, so later launches still
     * run; work starts on the IO dispatcher.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Ignoring unknown keys lets token responses carry fields that OAuthTokenJson does not declare
     * without failing to decode.
     */
    val json = Json { ignoreUnknownKeys = true }
    /**
     * requestToken calls acquire(1.0) on this limiter before each token request.
     */
    val rateLimiter = RateLimiter(5.0, 1.5)

    /**
     * Holds access_token, refresh_token and expires_at per provider under keys built by key(),
     * plus one pending_sync entry shared by all providers.
     */
    private val prefs = context.getSharedPreferences("external_list_accounts", Context.MODE_PRIVATE)

    /**
     * runSync replaces the whole state when a run starts; later steps copy it, so processed and
     * total carry over until the run ends.
     */
    private val _uiState = MutableStateFlow(ExternalListSyncUiState())
    val uiState: StateFlow<ExternalListSyncUiState> = _uiState.asStateFlow()

    /** The sync run in progress, if any; a new run cancels it first. */
    var syncJob: Job? = null

    /**
     * A provider counts as connected once any access token is stored, even an expired one;
     * accessToken refreshes it during the run.
     */
    fun isConnected(provider: AuthProvider): Boolean = prefs.getString(key(provider, "access_token"), null) != null

    /**
     * Syncs with [provider] now when its account is connected; otherwise remembers the request and
     * opens the provider's sign-in page, whose redirect comes back to MainActivity.
     */
    fun startSync(provider: AuthProvider) {
        if (isConnected(provider)) {
            // Cancelling first lets the new run supersede one that is still going.
            syncJob?.cancel()
            syncJob = scope.launch { runSync(provider) }
        } else {
            // The enum constant's name is stored, and pendingSync maps it back to the constant.
            prefs.edit().putString("pending_sync", provider.name).apply()
            // The context is not guaranteed to be an Activity, and starting an activity from a
            // non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrlOf(provider)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /** The sync asked for before the sign-in, taken once. */
    fun pendingSync(): AuthProvider? {
        // Removing the key makes the request one-shot: a second call returns null, and an
        // unrecognised stored name also yields null after the key is removed.
        val name = prefs.getString("pending_sync", null) ?: return null
        prefs.edit().remove("pending_sync").apply()
        return AuthProvider.entries.firstOrNull { it.name == name }
    }

    /** Finishes the provider redirect: exchanges [code] for a token, then runs the pending sync. */
    suspend fun exchangeCode(provider: AuthProvider, code: String) {
        try {
            // Any failure, including the HTTP check in requestToken, lands in the catch below and
            // is shown as a toast.
            withContext(Dispatchers.IO) { exchangeToken(provider, code) }
            showMessage(context.getString(R.string.external_list_oauth_success))
            // The pending sync is taken only after the token is stored, so a failed exchange
            // leaves it in place for the next successful redirect.
            val pending = pendingSync()
            if (pending != null) {
                syncJob?.cancel()
                syncJob = scope.launch { runSync(pending) }
            }
        } catch (e: Exception) {
            Log.e("ExternalListSync", "Token exchange failed", e)
            showMessage(e.message ?: context.getString(R.string.external_list_oauth_error))
        }
    }

    /** Trades the authorization [code] for the account's tokens and stores them. */
    suspend fun exchangeToken(provider: AuthProvider, code: String) {
        // The redirect_uri sent here has to match the one in the authorization request, and both
        // are built by redirectUrlOf.
        val form = FormBody.Builder()
            .add("grant_type", "authorization_code")
            .add("client_id", provider.clientId)
            .add("client_secret", provider.clientSecret)
            .add("code", code)
            .add("redirect_uri", redirectUrlOf(provider))
            .build()
        storeToken(provider, requestToken(provider, form))
    }

    fun showMessage(message: String) {
        // A Toast must be created on a thread with a Looper; posting to the main looper lets
        // callers on the IO dispatcher use this.
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, Toast.LENGTH_LONG).show() }
    }

    fun showError(message: String) = showMessage(message)

    /** Runs one sync with [provider]; progress and the outcome are in [uiState]. */
    suspend fun runSync(provider: AuthProvider) {
        // A fresh state object resets processed and total from any earlier run to their defaults.
        _uiState.value = ExternalListSyncUiState(isRunning = true, message = provider.title)
        try {
            // error throws IllegalStateException, which the catch below turns into the state
            // message.
            val token = accessToken(provider) ?: error("${provider.title}: no account connected")
            val library = localDataSource.getAllAnime()
            // This when has no else branch, so a new provider constant needs its own branch here
            // before the code compiles.
            val pushed = when (provider) {
                AuthProvider.SHIKIMORI -> syncShikimori(token, library)
                AuthProvider.ANILIST -> syncAniList(token, library)
            }
            // On success the message is the title and the pushed count, e.g. three updates give
            // "<title>: 3".
            _uiState.value = _uiState.value.copy(isRunning = false, message = "${provider.title}: $pushed")
        } catch (e: Exception) {
            Log.e("ExternalListSync", "Sync with ${provider.title} failed", e)
            // e.message can be null; toString then keeps at least the exception class name in the
            // state.
            _uiState.value = _uiState.value.copy(isRunning = false, message = e.message ?: e.toString())
        }
    }

    /** Links and pushes the library against the Shikimori rates of the account; returns the pushed count. */
    private suspend fun syncShikimori(token: String, library: List<Anime>): Int {
        // The account id is needed because the rates list is fetched per user and new rates must
        // carry user_id.
        val userId = RemoteJsonRequest(this, "$SHIKIMORI/api/users/whoami", token, "GET", null)
            .execute().jsonObject.getValue("id").jsonPrimitive.int
        // limit=5000 asks for the whole list in one request; unlike the AniList pass there is no
        // paging loop.
        val rates = RemoteJsonRequest(this, "$SHIKIMORI/api/users/$userId/anime_rates?limit=5000", token, "GET", null)
            .execute().jsonArray.map { element ->
                val rate = element.jsonObject
                val anime = rate.getValue("anime").jsonObject
                RemoteRate(
                    rateId = rate.getValue("id").jsonPrimitive.int,
                    userId = userId,
                    animeId = anime.getValue("id").jsonPrimitive.int,
                    titleEn = anime["name"]?.takeIf { it !is JsonNull }?.jsonPrimitive?.content.orEmpty(),
                    titleRu = anime["russian"]?.takeIf { it !is JsonNull }?.jsonPrimitive?.content,
                    episodes = rate["episodes"]?.jsonPrimitive?.intOrNull ?: 0,
                    status = rate["status"]?.jsonPrimitive?.content.orEmpty(),
                )
            }
        val snapshot = RateSnapshot(ArrayList(rates), userId)
        // Collects the rate id of every rate paired so far and is passed to MatchFilter for each
        // later title.
        val used = mutableSetOf<Int>()
        var pushed = 0
        library.forEachIndexed { index, local ->
            val unmatched = snapshot.getRates().filter { MatchFilter(2, used)(it) as Boolean }.map { it as RemoteRate }
            // A rate with the title's stored shikimoriId wins; only without one does the title
            // fall back to the highest-scored pair from MatchPairMapper.
            val remote = local.shikimoriId?.let { id -> unmatched.firstOrNull { it.animeId == id } }
                ?: unmatched.mapNotNull(MatchPairMapper(local)).maxByOrNull { it.second }?.first as RemoteRate?
            val status = shikimoriStatus(local.watchStatus)
            if (remote != null) {
                used += remote.rateId
                if (local.shikimoriId == null) {
                    // Storing the remote anime id lets the next sync match this title by id
                    // directly.
                    withContext(Dispatchers.IO) { localDataSource.updateAnilistExternalIds(local.id, shikimoriId = remote.animeId) }
                }
                // Sends an update only when local progress is ahead or a known local status
                // differs, and episodes never go down: local 5 against remote 8 with a different
                // status sends 8, and local 9 against remote 8 sends 9.
                if (local.episodes > remote.episodes || (status != null && status != remote.status)) {
                    val body = buildJsonObject {
                        putJsonObject("user_rate") {
                            put("episodes", maxOf(local.episodes, remote.episodes))
                            // A null local status keeps the remote status, so only progress
                            // changes.
                            put("status", status ?: remote.status)
                        }
                    }
                    RemoteJsonRequest(this, "$SHIKIMORI/api/v2/user_rates/${remote.rateId}", token, "PATCH", body.toString().toRequestBody(JSON))
                        .execute()
                    pushed++
                }
            } else if (local.shikimoriId != null) {
                // A title with a shikimoriId but no rate gets a new rate; an unlinked title with
                // no match is left alone.
                val body = buildJsonObject {
                    putJsonObject("user_rate") {
                        put("user_id", userId)
                        put("target_id", local.shikimoriId)
                        put("target_type", "Anime")
                        put("episodes", local.episodes)
                        // planned is used when the local status is null.
                        put("status", status ?: "planned")
                    }
                }
                RemoteJsonRequest(this, "$SHIKIMORI/api/v2/user_rates", token, "POST", body.toString().toRequestBody(JSON)).execute()
                pushed++
            }
            // Every title advances the counter, whether or not it was pushed.
            _uiState.value = _uiState.value.copy(processed = index + 1, total = library.size)
        }
        return pushed
    }

    /** Links and pushes the library against the AniList anime lists of the account; returns the pushed count. */
    private suspend fun syncAniList(token: String, library: List<Anime>): Int {
        // The viewer query takes no variables, so an empty object is sent.
        val viewerId = graphQl(token, ViewerIdQuery().document(), JsonObject(emptyMap()))
            .getValue("Viewer").jsonObject.getValue("id").jsonPrimitive.int
        val entries = mutableListOf<AniListFlatListEntry>()
        // Chunks are numbered from 1 and requested 50 entries at a time.
        var chunk = 1
        while (true) {
            val query = MediaListCollectionChunkQuery(Optional.Present(viewerId), Optional.Present(chunk), Optional.Present(50))
            // The variables are built by hand; the query object supplies only the document text.
            val collection = graphQl(token, query.document(), buildJsonObject {
                put("userId", viewerId)
                put("chunk", chunk)
                put("perChunk", 50)
            }).getValue("MediaListCollection").jsonObject
            (collection["lists"] as? JsonArray).orEmpty().forEach { group ->
                (group.jsonObject["entries"] as? JsonArray).orEmpty().forEach { element ->
                    val entry = element.jsonObject
                    // media and title may be missing, so as? casts leave such entries with empty
                    // titles instead of failing.
                    val title = (entry["media"] as? JsonObject)?.get("title") as? JsonObject
                    // Entries from every list group go into one flat list, so an entry listed in
                    // several groups is added once per group.
                    entries += AniListFlatListEntry(
                        entryId = entry["id"]?.jsonPrimitive?.intOrNull,
                        mediaId = entry.getValue("mediaId").jsonPrimitive.int,
                        romaji = title?.get("romaji")?.takeIf { it !is JsonNull }?.jsonPrimitive?.content.orEmpty(),
                        english = title?.get("english")?.takeIf { it !is JsonNull }?.jsonPrimitive?.content.orEmpty(),
                        progress = entry["progress"]?.jsonPrimitive?.intOrNull ?: 0,
                    )
                }
            }
            // Any value other than the literal true ends the loop, including a missing flag.
            if (collection["hasNextChunk"]?.jsonPrimitive?.content != "true") break
            chunk++
        }
        // In this pass used holds media ids, not list entry ids.
        val used = mutableSetOf<Int>()
        var pushed = 0
        library.forEachIndexed { index, local ->
            val unmatched = entries.filter { MatchFilter(0, used)(it) as Boolean }
            val remote = local.anilistId?.let { id -> unmatched.firstOrNull { it.mediaId == id } }
                ?: unmatched.mapNotNull(MatchPairMapper(local, this)).maxByOrNull { it.second }?.first as AniListFlatListEntry?
            val mediaId = remote?.mediaId ?: local.anilistId
            if (remote != null) {
                used += remote.mediaId
                if (local.anilistId == null) {
                    withContext(Dispatchers.IO) { localDataSource.updateAnilistExternalIds(local.id, anilistId = remote.mediaId) }
                }
            }
            // Saves when nothing matched or local progress is ahead; a status difference alone
            // never triggers a save here. Example: local 12 against progress 10 saves progress 12.
            if (mediaId != null && (remote == null || local.episodes > remote.progress)) {
                graphQl(token, SaveMediaListEntryMutation(Optional.Present(mediaId), Optional.Present(null), Optional.Present(local.episodes)).document(),
                    buildJsonObject {
                        put("mediaId", mediaId)
                        put("status", aniListStatus(local.watchStatus))
                        put("progress", maxOf(local.episodes, remote?.progress ?: 0))
                    })
                pushed++
            }
            _uiState.value = _uiState.value.copy(processed = index + 1, total = library.size)
        }
        return pushed
    }

    /** One AniList GraphQL call; returns its data, and fails on any error the answer lists. */
    private suspend fun graphQl(token: String, document: String, variables: JsonObject): JsonObject {
        // The body is a GraphQL request: the query text plus a variables object.
        val body = buildJsonObject {
            put("query", document)
            put("variables", variables)
        }
        val answer = RemoteJsonRequest(this, ANILIST_GRAPHQL, token, "POST", body.toString().toRequestBody(JSON)).execute().jsonObject
        val errors = answer["errors"] as? JsonArray
        // Any entry in errors fails the whole sync even if data is also present; the messages are
        // joined with ", ".
        check(errors.isNullOrEmpty()) { "AniList: " + errors!!.joinToString { it.jsonObject["message"]?.jsonPrimitive?.content.orEmpty() } }
        // getValue throws when the answer has no data.
        return answer.getValue("data").jsonObject
    }

    /** The stored access token of [provider], refreshed first when it has expired. */
    private suspend fun accessToken(provider: AuthProvider): String? {
        val token = prefs.getString(key(provider, "access_token"), null) ?: return null
        val expiresAt = prefs.getLong(key(provider, "expires_at"), 0L)
        val refreshToken = prefs.getString(key(provider, "refresh_token"), null)
        // The stored token is returned unchanged when no expiry was stored (0), when it has not
        // yet expired, or when no refresh token exists; e.g. expires_at 1000 at time 999 returns
        // the stored token.
        if (expiresAt == 0L || System.currentTimeMillis() < expiresAt || refreshToken == null) return token
        val form = FormBody.Builder()
            .add("grant_type", "refresh_token")
            .add("client_id", provider.clientId)
            .add("client_secret", provider.clientSecret)
            .add("refresh_token", refreshToken)
            .build()
        val refreshed = requestToken(provider, form)
        // The new tokens are stored before returning, so later calls read them from prefs.
        storeToken(provider, refreshed)
        return refreshed.accessToken
    }

    private suspend fun requestToken(provider: AuthProvider, form: FormBody): ExternalListSyncCoordinator.OAuthTokenJson {
        // Both the code exchange and the refresh wait on the shared limiter first.
        rateLimiter.acquire(1.0)
        val request = Request.Builder()
            .url(provider.tokenUrl)
            .header("User-Agent", "Vetro/v3.4.9-Stable")
            .header("Accept", "application/json")
            .post(form)
            .build()
        val text = withContext(Dispatchers.IO) {
            httpClient.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // A failed status throws with the response body in the message, which exchangeCode
                // shows as a toast and runSync puts into the state.
                check(response.isSuccessful) { "HTTP ${response.code}: $body" }
                body
            }
        }
        return json.decodeFromString(ExternalListSyncCoordinator.OAuthTokenJson.serializer(), text)
    }

    private fun storeToken(provider: AuthProvider, token: ExternalListSyncCoordinator.OAuthTokenJson) {
        // A response without a refresh token keeps the stored one; without expiresIn, expires_at
        // becomes 0, which accessToken treats as never expiring. Example: expiresIn 3600 stores
        // now plus 3,600,000 ms.
        prefs.edit()
            .putString(key(provider, "access_token"), token.accessToken)
            .putString(key(provider, "refresh_token"), token.refreshToken ?: prefs.getString(key(provider, "refresh_token"), null))
            .putLong(key(provider, "expires_at"), token.expiresIn?.let { System.currentTimeMillis() + it * 1000L } ?: 0L)
            .apply()
    }

    /**
     * Example: ANILIST with access_token gives the key anilist_access_token.
     */
    private fun key(provider: AuthProvider, name: String) = provider.name.lowercase() + "_" + name

    companion object {
        private const val SHIKIMORI = "https://shikimori.one"
        private const val ANILIST_GRAPHQL = "https://graphql.anilist.co"
        private val JSON = "application/json".toMediaType()

        /** The redirect URI registered for [provider]; MainActivity catches it. */
        fun redirectUrlOf(provider: AuthProvider): String = "vetrocollection://oauth/" + provider.name.lowercase()

        /**
         * scope is added only when the provider defines one; redirect_uri matches what
         * exchangeToken sends.
         */
        fun authorizeUrlOf(provider: AuthProvider): String =
            Uri.parse(provider.authorizeUrl).buildUpon()
                .appendQueryParameter("client_id", provider.clientId)
                .appendQueryParameter("redirect_uri", redirectUrlOf(provider))
                .appendQueryParameter("response_type", "code")
                .apply { if (provider.scope.isNotEmpty()) appendQueryParameter("scope", provider.scope) }
                .build().toString()

        /**
         * null maps to null, so callers keep the remote status or fall back to planned.
         */
        private fun shikimoriStatus(status: WatchStatus?): String? = when (status) {
            WatchStatus.NOT_STARTED -> "planned"
            WatchStatus.WATCHING -> "watching"
            WatchStatus.COMPLETED -> "completed"
            WatchStatus.REWATCHING -> "rewatching"
            WatchStatus.DROPPED -> "dropped"
            null -> null
        }

        /**
         * Unlike shikimoriStatus, null becomes PLANNING here, so the save's status variable is
         * never null.
         */
        private fun aniListStatus(status: WatchStatus?): String = when (status) {
            WatchStatus.NOT_STARTED, null -> "PLANNING"
            WatchStatus.WATCHING -> "CURRENT"
            WatchStatus.COMPLETED -> "COMPLETED"
            WatchStatus.REWATCHING -> "REPEATING"
            WatchStatus.DROPPED -> "DROPPED"
        }
    }
}
