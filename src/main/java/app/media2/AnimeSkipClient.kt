package app.media2

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import com.example.myapplication.localplayer.domain.SkipKind
import com.phnem.vetro.BuildConfig
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import java.util.concurrent.CancellationException
import network.map
import org.json.JSONArray
import org.json.JSONObject

class AnimeSkipClient(private val http:CachedHttp, private val cache:RateLimiter?) {
  /** Anime-Skip client id, read on every call; a blank value disables the client. */
  private val tokenProvider:() -> String = { BuildConfig.ANIMESKIP_TOKEN }

  /** Fetches the Anime-Skip episode list of the show matching the AniList id [id]:
   *  first resolves the show, then loads its episodes. */
  suspend fun fetchEpisodes(id:Int):ApiResult<List<AniSkipEpisode>> {
    // A blank client id returns tokenMissing() before any request is sent.
    val token = tokenProvider().takeUnless{it.isBlank()}
                ?: return ProviderDefaults.disabledResult()
    val shows = sendGraphQl(token,"query(\$s:String!){findShowsByExternalId(service:ANILIST, serviceId:\$s){id name episodeCount}}","s" to id.toString())
    .parsed{parseShowIds(it)}
    // An empty or unavailable lookup ends as FetchEmpty, while a failure is passed on unchanged;
    // only the first matching show is used.
    val show = when(shows){
      is ApiResponse -> shows.data.firstOrNull()
      is Empty, is Missing -> null
      is ErrorResult -> return shows
    } ?: return Empty  // no matching show
    // The show's id and the chosen variable value both go into the cache key, so each show's
    // episode list is cached separately from the lookup.
    return sendGraphQl(token,"query(\$id:ID!){findEpisodesByShowId(showId:\$id){season number absoluteNumber baseDuration timestamps{at type{name}}}}","id" to show)
    .parsed{parseEpisodes(it)}
  }

  suspend fun sendGraphQl(token:String, query:String, variable:Pair<String, String>) =
    http.fetch(name = "Anime-Skip",
                 url = "https://api.anime-skip.com/graphql",
                 limiter = cache,
                 dispatcher = HttpMethod.Post,
                 policy = CachePolicy(ttlMs = POSITIVE_TTL_MS,
                                      negativeTtlMs = NEGATIVE_TTL_MS,
                                      key = "animeskip:${query.hashCode()}:${variable.second}"),
                 strictStatus = false){
      header("x-client-id",token)
      header("Content-Type","application/json")
      setBody(JSONObject(mapOf("query" to query,
                             "variables" to JSONObject(mapOf(variable.first to variable.second)))).toString())}

  /** [read] over a fetched body; a body that can't be read is a non-retryable error. */
  private inline fun <T> ApiResult<String>.parsed(read:(String) -> T):ApiResult<T> =
    try { map(read) } catch (e:Exception) { if (e is CancellationException) throw e; ErrorResult(e, false) }

  /** The ids of the shows in a findShowsByExternalId answer. */
  private fun parseShowIds(body:String):List<String> {
    val shows = JSONObject(body).optJSONObject("data")?.optJSONArray("findShowsByExternalId") ?: return emptyList()
    return (0 until shows.length()).mapNotNull { shows.optJSONObject(it)?.optString("id")?.takeIf(String::isNotBlank) }
  }

  /**
   * The episodes of a findEpisodesByShowId answer. Each timestamp opens a section that runs to the
   * next one (the last to the episode's base duration); intros, credits, recaps and previews
   * become skip segments, other sections are kept as content.
   */
  private fun parseEpisodes(body:String):List<AniSkipEpisode> {
    val episodes = JSONObject(body).optJSONObject("data")?.optJSONArray("findEpisodesByShowId") ?: return emptyList()
    return (0 until episodes.length()).mapNotNull { i ->
      val ep = episodes.optJSONObject(i) ?: return@mapNotNull null
      val durationMs = ep.optDouble("baseDuration").takeIf { !it.isNaN() && it > 0 }?.let { (it * 1000).toLong() }
      val stamps = (ep.optJSONArray("timestamps") ?: JSONArray()).let { arr ->
        (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
          .map { (it.optDouble("at") * 1000).toLong() to it.optJSONObject("type")?.optString("name").orEmpty() }
          .sortedBy { it.first }
      }
      val segments = stamps.mapIndexedNotNull { index, (startMs, name) ->
        val kind = skipKindOf(name) ?: return@mapIndexedNotNull null
        val endMs = stamps.getOrNull(index + 1)?.first ?: durationMs ?: return@mapIndexedNotNull null
        if (endMs <= startMs) null
        else ExternalSkipSegment(kind, startMs, endMs, durationMs, null, null, MetadataSource.ANIMESKIP)
      }
      AniSkipEpisode(
        episodeNumber = ep.optString("number").toIntOrNull(),
        absoluteEpisodeNumber = ep.optString("absoluteNumber").toIntOrNull(),
        referenceDurationMs = durationMs,
        segments = segments,
      )
    }
  }

  /** Anime-Skip timestamp types: intros (new/mixed too) open, credits end, recap and preview as named. */
  private fun skipKindOf(name:String):SkipKind? = when {
    name.contains("Intro", ignoreCase = true) -> SkipKind.ADVANCE_SKIP
    name.contains("Credits", ignoreCase = true) -> SkipKind.FILLER
    name.equals("Recap", ignoreCase = true) -> SkipKind.RECAP
    name.equals("Preview", ignoreCase = true) -> SkipKind.PREVIEW
    else -> null
  }

  /**
   * Found results are kept seven days, longer than the three-day entries for misses.
   */
  companion object {private const val POSITIVE_TTL_MS = 7 * 24 * 60 * 60_000L
                    /** Misses are cached for three days. */
                    private const val NEGATIVE_TTL_MS = 3 * 24 * 60 * 60_000L}}
