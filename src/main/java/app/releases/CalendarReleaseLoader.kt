/*
 * Builds one anime's calendar entries around startDate from two sources: stored release
 * observations for recent past episodes, and a fetched next-release card projected forward week by
 * week. The fetch runs under the shared semaphore, so loaders that share it throttle each other.
 * Cached airing progress fills in a missing episode number and caps the projection. Both sources
 * feed one list, which is deduplicated at the end.
 */
package app.releases

import app.anilist.Language
import app.details.AiringSeasonRef
import app.library.model.AiringProgress
import app.library.model.Anime
import app.library.model.MediaType2
import app.seasons.effectiveSeasonInfo
import com.example.myapplication.domain.enrichment.title.ReleaseObservation
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal class CalendarReleaseLoader(
    private val store: ReleaseRepository,
    private val request: Anime,
    private val concurrencyLimit: Semaphore,
    private val seasonCache: Map<String, AiringProgress>,
    private val observationsByAnime: Map<String, List<ReleaseObservation>>,
    private val startDate: LocalDate,
    private val zone: ZoneId,
    private val fetchDispatcher: Language,
) {
    suspend fun load(): List<CalendarRelease> {
        val animeId = request.id
        val title = request.title
        val imageFileName = request.imageFileName
        // Series look up seasons through seriesSeasons and every other media type through
        // animeSeasons; a missing result leaves ref null instead of aborting.
        val ref = when (request.mediaType) {
            MediaType2.SERIES -> store.seriesSeasons.getSeasons(animeId)
            else -> store.animeSeasons.find(animeId)
        }?.effectiveSeasonInfo()?.let { AiringSeasonRef(it.anilistId, it.malId) }
        // A failed lookup yields no projected releases instead of failing the whole calendar
        val card = concurrencyLimit.withPermit {
            runCatching {
                store.enrichment.fetchNextRelease(request, fetchDispatcher, ref)
            }.getOrNull()
        }
        val airedEpisodes = seasonCache[animeId]?.airedEpisodes
        val totalEpisodes = seasonCache[animeId]?.totalEpisodes
        val observations = (observationsByAnime[animeId].orEmpty()).map { it.episode to Instant.ofEpochMilli(it.epochMillis) }

        val results = buildList<CalendarRelease> {
            val end = startDate.plusDays(120)
            // Observed releases are kept only for the 45 days up to and including startDate, and
            // projections reach no more than 120 days ahead.
            val cutoff = startDate.minusDays(45)
            observations.forEach { (episode, instant) ->
                val date = instant.atZone(zone).toLocalDate()
                if (date in cutoff..startDate) add(
                    CalendarRelease(
                        animeId = animeId,
                        title = title,
                        imageFileName = imageFileName,
                        episode = episode,
                        date = date,
                        projected = false,
                        released = true,
                    )
                )
            }
            if (card != null) {
                var projectedDate = card.at.atZone(zone).toLocalDate()
                // Without an episode on the card, the one after the aired count is assumed; if
                // both are null, episodes stay null and only the end date stops the loop.
                var episode = card.episode ?: airedEpisodes?.plus(1)
                var first = true
                // Example: a card on startDate for episode 5 with 7 total yields episodes 5, 6 and
                // 7 a week apart, then 8 exceeds the total and ends the loop.
                while (!projectedDate.isAfter(end) && (episode == null || totalEpisodes == null || episode <= totalEpisodes)) {
                    // Weeks before startDate are skipped but still advance the episode and clear
                    // first, so a card dated in the past yields only projected entries.
                    if (!projectedDate.isBefore(startDate)) {
                        add(
                            CalendarRelease(
                                animeId = animeId,
                                title = title,
                                imageFileName = imageFileName,
                                episode = episode,
                                date = projectedDate,
                                projected = !first,
                                released = false,
                            )
                        )
                    }
                    projectedDate = projectedDate.plusWeeks(1)
                    episode = episode?.plus(1)
                    first = false
                }
            }
        }

        // distinctBy keeps the first entry per date and episode, so an observed release wins over
        // a projection for the same pair.
        return results.distinctBy { it.date to it.episode }
    }
}
