package app.media2

import app.media2.fetch.FetchEmpty
import app.media2.fetch.FetchFailure
import app.media2.fetch.FetchResult
import app.media2.fetch.FetchSuccess
import app.media2.fetch.FetchUnavailable
import app.media2.fetch.ResponseCache
import app.ui.util.IoDispatcher
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class AnimeSkipClient(private val http:CachedHttp, private val cache:ResponseCache?) {
  /** Anime-Skip client id, read on every call; a blank value disables the client. */
  private val tokenProvider:() -> String = { BuildConfig.ANIMESKIP_TOKEN }

  /** Fetches the Anime-Skip episode list of the show matching the AniList id [id]:
   *  first resolves the show, then loads its episodes. */
  suspend fun fetchEpisodes(id:Int):FetchResult<List<AniSkipEpisode>> {
    // A blank client id returns tokenMissing() before any request is sent.
    val token = tokenProvider().takeUnless{it.isBlank()}
                ?: return tokenMissing()
    val shows = sendGraphQl(token,"query(\$s:String!){findShowsByExternalId(service:ANILIST, serviceId:\$s){id name episodeCount}}","s" to id.toString())
    .map{AudioReader.parseShowIds(it)}
    // An empty or unavailable lookup ends as FetchEmpty, while a failure is passed on unchanged;
    // only the first matching show is used.
    val show = when(shows){
      is FetchSuccess -> shows.value.firstOrNull()
      is FetchEmpty, is FetchUnavailable -> null
      is FetchFailure -> return shows
    } ?: return FetchEmpty  // no matching show
    // The show's id and the chosen variable value both go into the cache key, so each show's
    // episode list is cached separately from the lookup.
    return sendGraphQl(token,"query(\$id:ID!){findEpisodesByShowId(showId:\$id){season number absoluteNumber baseDuration timestamps{at type{name}}}}","id" to show)
    .map{AudioReader.parseEpisodes(it)}
  }

  suspend fun sendGraphQl(token:String, query:String, variable:Pair<String, String>) =
    http.request(source = "Anime-Skip",
                 url = "https://api.anime-skip.com/graphql",
                 cache = cache,
                 IoDispatcher,
                 policy = CachePolicy(POSITIVE_TTL_MS,
                                      NEGATIVE_TTL_MS,
                                      "animeskip:${query.hashCode()}:${variable.second}"),
                 false){
      Request.Builder()
      .url("https://api.anime-skip.com/graphql")
      .header("x-client-id",token)
      .post(JSONObject(mapOf("query" to query,
                             "variables" to JSONObject(mapOf(variable.first to variable.second)))).toString()
              .toRequestBody("application/json".toMediaTypeOrNull()))
      .build()}

  /**
   * Found results are kept seven days, longer than the three-day entries for misses.
   */
  companion object {private const val POSITIVE_TTL_MS = 7 * 24 * 60 * 60_000L
                    /** Misses are cached for three days. */
                    private const val NEGATIVE_TTL_MS = 3 * 24 * 60 * 60_000L}}
