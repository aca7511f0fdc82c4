/*
 * Calls ScheduleRepository.fetchSchedule over CachedHttp, whose Ktor client uses an OkHttp engine
 * that carries the StubRoute interceptor, while a StubServer is open. It then checks the week's
 * items: their order, publish days, ids and episode counts, and the last release time. The server
 * lives only inside use, so it is closed even when an assertion fails.
 */
package app.media2

import android.app.Application
import app.anilist.ApiResponse
import app.net.StubRoute
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

/** The week's airing schedule comes from AniLibria (its stand-in, stubs/anilibria), ongoing releases only. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AniLibriaScheduleTest {
    @Test
    fun theWeekListsTheOngoingReleases() = runBlocking {
        StubServer().start().use {
            val ok = OkHttpClient.Builder().addInterceptor(StubRoute).build()
            // A fresh ModelSort is built here, so its per-service failure state starts empty for
            // this run.
            val schedule = ScheduleRepository(CachedHttp(HttpClient(OkHttp) { engine { preconfigured = ok } }, null, ModelSort()), null)

            // The cast is unchecked: a result that is not an ApiResponse fails here with
            // ClassCastException, but a wrong element type fails only when an item is read.
            @Suppress("UNCHECKED_CAST")
            val week = (schedule.fetchSchedule() as ApiResponse<List<AniLibriaScheduleItem>>).data
            // The expected order follows the publish days, Thursday to Saturday, and not the
            // release ids.
            assertEquals(listOf(9002, 9003, 9001), week.map { it.releaseId })
            assertEquals(listOf(DayOfWeek.THURSDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY), week.map { it.publishDay })
            val soloLeveling = week.last()
            assertEquals(52299, soloLeveling.shikimoriId)
            assertEquals(3, soloLeveling.lastEpisode)
            assertEquals(4, soloLeveling.nextEpisode)
            // The stand-in's 2026-12-06T18:30:00Z, moved on by whole weeks into the past week.
            val weeks = Duration.between(Instant.parse("2026-12-06T18:30:00Z"), Instant.now()).toDays() / 7
            // weeks is the count of whole weeks from that instant to now, truncated. For example,
            // 20 days later gives 2, so the expected time is the instant plus 14 days. Before that
            // instant, toDays is negative and the division rounds toward zero.
            assertEquals(Instant.parse("2026-12-06T18:30:00Z").plus(Duration.ofDays(7 * weeks)), soloLeveling.lastReleasedAt)
            // Nothing aired yet: the first episode is next.
            assertEquals(1, week[1].nextEpisode)
            // week[1] is release 9003, which has no last episode.
            assertEquals(null, week[1].lastEpisode)
        }
    }
}
