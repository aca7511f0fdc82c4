/*
 * Fills in missing cross-ids and Russian metadata for an already resolved title. resolveMetadata
 * returns early when ids and Russian fields are already complete. Otherwise it asks the Alloha API
 * for ids, titles, alternative names, description and poster. If a Kinopoisk or IMDb id is still
 * missing, it reads ids out of player URLs from the players client using the companion regexes. A
 * failure in either lookup counts as no data, and a contribution is returned only when something
 * fills a field the resolved title left empty.
 */
package extractors

import org.koin.core.module.Module
import app.wikidata.CrossIds
import app.wikidata.MetadataSource
import app.wikidata.ResolveQuery
import app.wikidata.ResolvedTitle
import app.wikidata.TitleContribution
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.coroutines.CancellationException

/**
 * AllohaSource — fills in missing ids and Russian metadata for a resolved title.
 *
 * Uses:
 * - AllohaExtractor: queries the Alloha API for ids, titles, description and poster
 * - KinoboxPlayersClient: finds player URLs and reads KP/IMDB ids out of them
 */
class AllohaSource(
    private val allohaExtractor: AllohaExtractor,
    private val playersClient: KinoboxPlayersClient,
    moduleAccess: Module? = null,
) : MetadataSource {

    override suspend fun resolveMetadata(
        query: ResolveQuery,
        resolved: ResolvedTitle,
    ): TitleContribution? {
        // Complete ids means Kinopoisk, IMDb and at least one of the two TMDB slots. Complete
        // metadata means non-blank Russian title, Russian description and poster; the English
        // title is not checked here.
        val hasIds = resolved.ids.kinopoisk != null && resolved.ids.imdb != null &&
            (resolved.ids.tmdbMovie != null || resolved.ids.tmdbTv != null)
        val hasMetadata = !resolved.titleRu.isNullOrBlank() && !resolved.descriptionRu.isNullOrBlank() && !resolved.posterUrl.isNullOrBlank()
        if (hasIds && hasMetadata) {
            return null
        }

        // The search name prefers Russian titles and falls back to English ones; it can still be
        // null if every source is null.
        val title = resolved.titleRu
            ?: query.titleRu
            ?: query.title
            ?: resolved.titleEn
            ?: query.titleEn
        
        // The TMDB id passed to the players client prefers the slot that matches the query kind.
        // Series and anime both use the TV slot first.
        val tmdb = when (query.kind) {
            ResolveQuery.MediaType.MOVIE -> resolved.ids.tmdbMovie ?: resolved.ids.tmdbTv
            ResolveQuery.MediaType.SERIES, ResolveQuery.MediaType.ANIME -> resolved.ids.tmdbTv ?: resolved.ids.tmdbMovie
        }

        var newIds = CrossIds()
        val altTitles = mutableListOf<String>()
        var titleRuOut: String? = null
        var titleEnOut: String? = null
        var descriptionRu: String? = null
        var posterUrl: String? = null

        // A blank token skips the Alloha request entirely, so only the player-URL fallback can add
        // ids and no metadata is produced.
        val apiKey = ALLOHA_API_TOKEN.trim().takeIf { it.isNotEmpty() }
        if (apiKey != null) {
            // A failed request is treated as "no data"
            val response = try {
                allohaExtractor.searchMovies(
                    apiKey = apiKey,
                    kp = resolved.ids.kinopoisk,
                    imdb = resolved.ids.imdb,
                    name = title,
                )
            } catch (e: Throwable) {
                // Cancellation is rethrown so that coroutine cancellation is not swallowed as an
                // empty result.
                if (e is CancellationException) throw e
                null
            }
            // The payload may be nested under "data" or sit at the top level. If "data" exists but
            // is not an object, the whole response is used.
            val data = (response?.get("data") as? JsonObject) ?: response
            if (data != null) {
                val ids = data["ids"] as? JsonObject
                // Top-level keys win over the nested "ids" object, and each side tries its own key
                // order.
                val kpId = data.firstPositiveInt("id_kp", "kp", "kinopoisk_id")
                    ?: ids?.firstPositiveInt("kp", "id_kp", "kinopoisk_id")
                
                val imdbId = (data.firstNonBlankString("id_imdb", "imdb", "imdb_id")
                    ?: ids?.firstNonBlankString("imdb", "id_imdb", "imdb_id"))
                    ?.trim()?.lowercase()?.takeIf { it.matches(imdbPattern) }
                
                val tmdbId = data.firstPositiveInt("id_tmdb", "tmdb", "tmdb_id")
                    ?: ids?.firstPositiveInt("tmdb", "id_tmdb", "tmdb_id")

                newIds = newIds.mergeWith(
                    CrossIds(
                        kinopoisk = kpId,
                        imdb = imdbId,
                        tmdbMovie = tmdbId?.takeIf { query.kind == ResolveQuery.MediaType.MOVIE },
                        tmdbTv = tmdbId?.takeIf { query.kind != ResolveQuery.MediaType.MOVIE },
                    )
                )

                titleRuOut = data.firstNonBlankString("name", "title_ru", "russian")
                titleEnOut = data.firstNonBlankString("original_name", "name_orig", "title_en")
                // The alternative names are split on commas and slashes, so "A, B / C" becomes
                // ["A", "B", "C"]. Empty pieces are dropped.
                data.firstNonBlankString("alternative_name")?.let { alt ->
                    altTitles.addAll(alt.split(",", "/").map { it.trim() }.filter { it.length > 0 })
                }
                descriptionRu = data.firstNonBlankString("description", "plot")
                posterUrl = data.firstNonBlankString("poster", "poster_url")
            }
        }

        val effectiveIds = resolved.ids.mergeWith(newIds)
        val effectiveKp = effectiveIds.kinopoisk
        val effectiveImdb = effectiveIds.imdb

        // The player fallback runs only when the merged ids still lack Kinopoisk or IMDb. The ids
        // it already has are passed along to narrow the search.
        if (effectiveKp == null || effectiveImdb == null) {
            val sources = try {
                playersClient.find(effectiveKp, effectiveImdb, tmdb, title)
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                emptyList()
            }
            for (s in sources) {
                val url = s.url ?: continue
                // The first pattern that yields a positive number wins. For example,
                // "...?kp=326&x=1" gives 326, and ".../kinopoisk/12345/" gives 12345.
                val kpMatch = kinopoiskPatterns.firstNotNullOfOrNull { pattern ->
                    pattern.find(url)?.groupValues?.get(1)?.toIntOrNull()?.takeIf { it > 0 }
                }
                val imdbMatch = imdbPattern.find(url)?.groupValues?.get(1)?.lowercase()
                if (kpMatch != null || imdbMatch != null) {
                    newIds = newIds.mergeWith(
                        CrossIds(
                            kinopoisk = kpMatch,
                            imdb = imdbMatch,
                        )
                    )
                }
            }
        }

        // Each flag counts only fields that were empty in the resolved title and are now filled.
        // An id that duplicates one the title already had does not count as a change.
        val idsChanged = (resolved.ids.kinopoisk == null && newIds.kinopoisk != null) ||
            (resolved.ids.imdb == null && newIds.imdb != null) ||
            (resolved.ids.tmdbMovie == null && newIds.tmdbMovie != null) ||
            (resolved.ids.tmdbTv == null && newIds.tmdbTv != null)
        
        // Any alternative title at all counts as new metadata, even when every other field was
        // already present.
        val metadataChanged = (resolved.titleRu.isNullOrBlank() && titleRuOut?.isNotBlank() == true) ||
            (resolved.titleEn.isNullOrBlank() && titleEnOut?.isNotBlank() == true) ||
            (resolved.descriptionRu.isNullOrBlank() && descriptionRu?.isNotBlank() == true) ||
            (resolved.posterUrl.isNullOrBlank() && posterUrl?.isNotBlank() == true) ||
            altTitles.isNotEmpty()

        // This returns null when nothing was gained, the same result as the early exit.
        return if (idsChanged || metadataChanged) {
            TitleContribution(
                ids = newIds,
                titleRu = titleRuOut,
                titleEn = titleEnOut,
                altTitles = altTitles.distinct(),
                descriptionRu = descriptionRu,
                descriptionEn = null,
                posterUrl = posterUrl,
            )
        } else null
    }

    companion object {
        private const val ALLOHA_API_TOKEN = "YOUR_ALLOHA_API_TOKEN"

        // Patterns that pull a Kinopoisk id out of a player URL
        private val kinopoiskPatterns = listOf(
            Regex("[?&](?:kp|kinopoisk|id_kp|kp_id)=(\\d{3,10})\\b", RegexOption.IGNORE_CASE),
            Regex("/(?:kp|kinopoisk)/(\\d{3,10})(?:[/?#]|\$)", RegexOption.IGNORE_CASE),
        )
        private val imdbPattern = Regex("\\b(tt\\d{5,10})\\b", RegexOption.IGNORE_CASE)

        /** First positive integer among [keys], also accepting numeric strings. */
        private fun JsonObject.firstPositiveInt(vararg keys: String): Int? {
            for (key in keys) {
                val primitive = this[key]?.jsonPrimitive ?: continue
                // A number is read directly or, failing that, from trimmed string content. For
                // example, {"id_kp":"0","kp":" 435 "} skips 0 as not positive and returns 435.
                val value = primitive.intOrNull ?: primitive.contentOrNull?.trim()?.toIntOrNull()
                if (value != null && value > 0) return value
            }
            return null
        }

        /** First non-empty trimmed string among [keys], skipping the literal "null". */
        private fun JsonObject.firstNonBlankString(vararg keys: String): String? {
            for (key in keys) {
                val value = this[key]?.jsonPrimitive?.contentOrNull?.trim()
                // A JSON null yields no content, so it is skipped just like a missing or blank
                // key.
                if (!value.isNullOrEmpty() && value != "null") return value
            }
            return null
        }
    }
}
