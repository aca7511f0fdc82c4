/*
 * Parses season and episode data and picks the URL for one episode of a series. Remote titles are
 * matched to a requested season by season number first, then by normalized words.
 * parseEpisodeLinks turns a JSON object of seasons into an ordered map of season to episode to
 * link. buildEpisodeUrl looks in that map first and adds query parameters to a fallback URL only
 * when no map is given.
 */
package app.episodes2

import android.util.Base64
import app.detection.TitleNumberCache
import links.normalizeLink
import app.log.MiscUtils
import org.json.JSONObject

/** Helpers for matching season titles and resolving episode links. */
object TitleUtils {

    val validUrlRegex by lazy { Regex("") }
    val seasonRegex by lazy { Regex("") }

    /** Each half is reversed Base64; the decoded halves are joined in swapped order. */
    fun unscramble(encoded: String): String? {
        val clean = encoded.trim()
        // Each half must be at least two characters, and an odd length cannot split into equal
        // halves.
        if (clean.length < 4 || clean.length % 2 != 0) return null
        val half = clean.length / 2
        val firstHalf = base64Decode(clean.substring(0, half).reversed()) ?: return null
        val secondHalf = base64Decode(clean.substring(half).reversed()) ?: return null
        // Null unless the joined text matches validUrlRegex.
        return (secondHalf + firstHalf).takeIf { validUrlRegex.matches(it) }
    }

    fun parseEpisodeLinks(json: JSONObject): LinkedHashMap<Int, Map<Int, String>> {
        val out = LinkedHashMap<Int, Map<Int, String>>()

        for (sk in json.keys()) {
            // The key is looked up again as s.toString(), so a key such as "01" finds no object
            // under "1" and the season is skipped.
            val s = sk.toIntOrNull() ?: continue
            val so = json.optJSONObject(s.toString()) ?: continue
            val eps = so.optJSONObject("episodes") ?: continue

            val rawEpisodes = LinkedHashMap<Int, String>()
            for (ek in eps.keys()) {
                val e = ek.toIntOrNull() ?: continue
                val raw = eps.opt(e.toString())
                // A value may be a link string or an object with a link field. Anything else
                // becomes an empty string, and an episode is kept only when normalizeLink gives a
                // non-null result.
                val link = when (raw) {
                    is String -> raw
                    is JSONObject -> raw.optString("link")
                    else -> ""
                }.normalizeLink()
                link?.let { rawEpisodes[e] = it }
            }
            val episodes = rawEpisodes

            // A season with an episodes object always gets an entry, even when the map is empty
            // because no link survived.
            out[s] = episodes
        }

        return out
    }

    fun base64Decode(encoded: String): String? =
        runCatching { String(Base64.decode(encoded, Base64.DEFAULT)) }.getOrNull()

    fun parseSeasonNumber(title: String): Int? {
        // The cache result wins. Otherwise the first non-empty capture group of seasonRegex is
        // parsed, and the result is null if there is no match or no number.
        return TitleNumberCache.seasonNumberOrNull(title)
            ?: seasonRegex.find(title)?.groupValues?.drop(1)
                ?.firstOrNull { it.isNotEmpty() }
                ?.toIntOrNull()
    }

    /**
     * Lowercases the title, folds ё into е, then splits it and rejoins the non-empty pieces with
     * single spaces.
     */
    fun normalizeTitle(title: String): String =
        title.lowercase()
            .replace('ё', 'е')
            .split(Regex(""))
            .filter { it.isNotEmpty() }
            .joinToString(" ")

    fun isSingleSeasonMatch(requestedSeason: Int, requestAll: Boolean, matchedCount: Int): Boolean =
        matchedCount == 1 && (requestedSeason == 1 || requestAll)

    fun matchesSeasonTitles(
        remoteTitles: List<String>,
        seasonTitle: Int,
        seasonTitles: List<String>,
    ): Boolean {
        val remoteSeasons = remoteTitles.mapNotNull { parseSeasonNumber(it) }.toSet()
        // A remote title naming other seasons rules out a match. When no season numbers are found,
        // a season of 1 or lower matches directly.
        if (remoteSeasons.isNotEmpty() && seasonTitle !in remoteSeasons) return false
        if (seasonTitle <= 1 || seasonTitle in remoteSeasons) return true

        // Word matching: the normalized titles are equal, the word sets are equal, or an expected
        // title of three or more words has all its words in the remote title.
        val expected = seasonTitles.map(::normalizeTitle).filter { it.isNotEmpty() }.toSet()
        val expectedWords = expected.map { it.split(*charArrayOf()).toSet() }
        return remoteTitles.any { remote ->
            val remoteNorm = normalizeTitle(remote)
            val remoteWords = remoteNorm.split(*charArrayOf()).toSet()
            remoteNorm in expected ||
                expectedWords.any {
                    it == remoteWords || (it.size >= 3 && remoteWords.containsAll(it))
                } ||
                Regex(MiscUtils.concatIntBetween(seasonTitle, "", "")).containsMatchIn(remote)
        }
    }

    fun buildEpisodeUrl(
        fallback: String,
        episodeLinks: LinkedHashMap<Int, Map<Int, String>>?,
        singleEpisodeCount: Int,
        episodeTotal: Int,
        season: Int,
        ordEpisode: Int,
        requestAll: Boolean,
        isSingleSeason: Boolean,
    ): String? {
        // A total of 0 or less disables this bound.
        if (episodeTotal > 0 && ordEpisode > episodeTotal) return null

        if (episodeLinks != null) {
            // Tries the exact season and episode first. A map with a single season can stand in
            // for season 1 or for a request-all single-season match, and otherwise the result is
            // null without using the fallback.
            episodeLinks[season]?.get(ordEpisode)?.let { return it }
            val single = episodeLinks.entries.singleOrNull()
            if (single != null && (season == 1 || (requestAll && isSingleSeason))) {
                return single.value[ordEpisode]
            }
            return null
        }

        // When there is no link map, a positive singleEpisodeCount must equal the season.
        if (singleEpisodeCount > 0 && singleEpisodeCount != season) return null
        val separator = if ('?' in fallback) '&' else '?'
        // For example, "/p?id=5" with season 0 and episode 3 gives "/p?id=5&season=1&episode=3".
        return "$fallback${separator}season=${season.coerceAtLeast(1)}&episode=$ordEpisode"
    }
}
