package app.releases

import android.app.Application
import app.anilist.Language
import app.anilist.RateLimiter
import app.data.DatabaseMigrator
import app.data.LocalDataSource
import app.data.ReleaseObservationStore
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache
import app.details.EnrichmentSource
import app.library.model.Anime
import app.media2.CachedHttp
import app.media2.ModelSort
import app.media2.OmdbSource
import app.media2.ScheduleRepository
import app.media2.TmdbProvider
import app.net.StubRoute
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.io.File
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.StubServer

/**
 * Job 16: the release calendar of the library's titles, from the release sightings and the
 * AniLibria week schedule (its stand-in, stubs/anilibria).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReleaseCalendarTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    private fun title(id: String, name: String, malId: Int?) = Anime(id = id, title = name, episodes = 13, rating = 0f,
        imageFileName = null, orderIndex = 0, dateAdded = 1L, malId = malId, shikimoriId = malId)

    @Test
    fun theCalendarShowsSightingsAndTheWeeklyForecast() = runBlocking {
        File(context.filesDir, "release_observations.json").delete()
        StubServer().start().use {
            val ok = OkHttpClient.Builder().addInterceptor(StubRoute).build()
            val http = CachedHttp(HttpClient(OkHttp) { engine { preconfigured = ok } }, null, ModelSort())
            val enrichment = EnrichmentSource(TmdbProvider(http, RateLimiter(5.0, 1.0)), OmdbSource(http, null), ScheduleRepository(http, null))
            val library = LocalDataSource(DatabaseMigrator(context))
            library.insertAnime(title("sl", "Solo Leveling", 52299))
            library.insertAnime(title("mu", "Mushishi", null))
            val observations = ReleaseObservationStore(context)
            val seenAt = System.currentTimeMillis() - 2 * 86_400_000L
            observations.saveObservation("mu", 5, seenAt, true)

            val calendar = ReleaseRepository(library, enrichment, SeasonEpisodesStore(context), SeriesSeasonsCache(context), observations)
                .loadReleases(Language.RU).map { it as CalendarRelease }

            // The sighting of two days ago stands on its day as released.
            val seenDay = Instant.ofEpochMilli(seenAt).atZone(ZoneId.systemDefault()).toLocalDate()
            assertEquals(listOf(CalendarRelease("mu", "Mushishi", null, 5, seenDay, projected = false, released = true)),
                calendar.filter { it.animeId == "mu" })
            // Solo Leveling airs on Saturdays (publish_day 6): the forecast counts on from episode 4,
            // a week apart over the next 120 days, as no season cache knows its total (the stand-in's last
            // release lies in the past week).
            val forecast = calendar.filter { it.animeId == "sl" }
            assertTrue(forecast.isNotEmpty())
            assertTrue(forecast.all { it.date.dayOfWeek == DayOfWeek.SATURDAY && !it.released })
            assertEquals((4 until 4 + forecast.size).toList(), forecast.map { it.episode })
        }
    }
}
