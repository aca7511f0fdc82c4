package app.releases

import app.anilist.Language
import app.data.LocalDataSource
import app.data.ReleaseObservationStore
import app.details.ReleaseCalculator
import app.library.model.Anime
import app.media2.AniLibriaScheduleItem
import com.example.myapplication.worker.SyncEpisodesUseCase
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/**
 * The release calendar of the library's titles (the program's ReleaseRepository), from the release sightings
 * and the AniLibria week schedule (its stand-in, stubs/anilibria), up to each airing title's last episode as the
 * season sync stores it; a title is found in the schedule whether it is linked by AniList or by MAL.
 */
@RunWith(RobolectricTestRunner::class)
class ReleaseCalendarTest {
    @After
    fun stop() = stopKoin()

    private fun title(id: String, name: String, anilistId: Int? = null, malId: Int? = null) = Anime(id = id, title = name,
        episodes = 13, rating = 0f, imageFileName = null, orderIndex = 0, dateAdded = 1L, anilistId = anilistId, malId = malId)

    @Test
    fun theCalendarShowsSightingsAndTheWeeklyForecastUpToTheLastEpisode() = runBlocking {
        StubServer().start().use {
            val koin = GlobalContext.get()
            val library = koin.get<LocalDataSource>()
            library.insertAnime(title("al", "Solo Leveling", anilistId = 151807))
            library.insertAnime(title("mal", "Ore dake Level Up na Ken", malId = 52299))
            library.insertAnime(title("mu", "Mushishi"))
            val seenAt = System.currentTimeMillis() - 2 * 86_400_000L
            koin.get<ReleaseObservationStore>().saveObservation("mu", 5, seenAt, true)
            koin.get<SyncEpisodesUseCase>().syncRecent()

            val calendar = koin.get<ReleaseRepository>().loadReleases(Language.RU).map { it as CalendarRelease }

            // The sighting of two days ago stands on its day as released.
            val seenDay = Instant.ofEpochMilli(seenAt).atZone(ZoneId.systemDefault()).toLocalDate()
            assertEquals(listOf(CalendarRelease("mu", "Mushishi", null, 5, seenDay, projected = false, released = true)),
                calendar.filter { it.animeId == "mu" })
            // Solo Leveling airs on Saturdays (publish_day 6) and has 3 of its 13 episodes out: the forecast counts on
            // from episode 4, a week apart, to episode 13, whichever id links it.
            for (id in listOf("al", "mal")) {
                val forecast = calendar.filter { it.animeId == id }
                assertEquals((4..13).toList(), forecast.map { it.episode })
                assertEquals(setOf(DayOfWeek.SATURDAY), forecast.map { it.date.dayOfWeek }.toSet())
            }
        }
    }

    /** A title whose weekly day is today is still forecast for today after noon, until that episode is out. */
    @Test
    fun aTitleAiringTodayIsForecastForTodayAllDay() {
        val zone = ZoneId.of("UTC")
        val now = Instant.parse("2026-12-15T16:00:00Z")
        val today = now.atZone(zone).toLocalDate()
        val item = AniLibriaScheduleItem(9005, null, 9005, true, today.dayOfWeek, 4, 3, now.minus(Duration.ofDays(7)))
        val track = ReleaseCalculator.fromSourceSchedule(item, today, zone)
        val next = ReleaseCalculator.nextRelease(Language.RU, listOfNotNull(track), now, zone)
        assertEquals(4 to today, next?.let { it.episode to it.at.atZone(zone).toLocalDate() })
    }
}
