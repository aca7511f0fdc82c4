/*
 * Writes entries through SeasonEpisodesStore and WebLinksStore, then opens new instances on the
 * same context and reads them back, which checks the data persisted in their JSON files under
 * filesDir. Each test deletes its store's file first so leftovers from earlier runs do not change
 * the result. The web-links test also checks per-language freshness, and that prune drops entries
 * whose id is not in the given library list.
 */
package app.data

import android.app.Application
import app.anilist.Language
import app.library.model.Anime
import com.example.myapplication.domain.enrichment.weblinks.ResolvedWebLink
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.domain.seasons.SeasonInfo
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The season-episodes and web-links stores keep their entries across instances. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryStoresTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun seasonEpisodesAndCatchUpSurviveANewInstance() = runBlocking {
        File(context.filesDir, "season_episodes_v1.json").delete()
        val store = SeasonEpisodesStore(context)
        store.save(SeasonEpisodesEntry("a1", listOf(SeasonInfo(seasonNumber = 1, episodes = 12, source = "anilist")), true, 5L))
        // On a2, which has no saved entry, markCatchUp still creates one that loadEntry can read;
        // on a1 it keeps the saved seasons and resolvedAt.
        store.markCatchUp("a1", 42L)
        store.markCatchUp("a2", 7L)

        val reopened = SeasonEpisodesStore(context)
        assertEquals(listOf(SeasonInfo(seasonNumber = 1, episodes = 12, source = "anilist")), reopened.find("a1")?.seasons)
        assertEquals(42L, reopened.find("a1")?.lastCatchUpAt)
        assertEquals(5L, reopened.find("a1")?.resolvedAt)
        assertEquals(7L, reopened.loadEntry("a2")?.lastCatchUpAt)
    }

    @Test
    fun webLinksAreFreshPerLanguageAndPrunedWithTheLibrary() = runBlocking {
        File(context.filesDir, "web_links_v1.json").delete()
        val store = WebLinksStore(context)
        store.upsert("a1", Language.RU, listOf(ResolvedWebLink("example", "https://example.invalid/ru")))
        // Freshness is tracked per language, so links stored for RU leave EN stale.
        assertTrue(store.isFresh("a1", Language.RU))
        assertFalse(store.isFresh("a1", Language.EN))

        val reopened = WebLinksStore(context)
        assertEquals(listOf("https://example.invalid/ru"), reopened.linksFor("a1", Language.RU))
        // A language with no stored links yields an empty list, not null.
        assertEquals(emptyList<String>(), reopened.linksFor("a1", Language.EN))

        // The library passed to prune holds only "other", so a1 is dropped, and a third instance
        // shows that the removal was persisted.
        reopened.prune(listOf(Anime(id = "other", title = "Other", episodes = 0, rating = 0f, imageFileName = null, orderIndex = 0, dateAdded = 0L)))
        assertNull(WebLinksStore(context).get("a1"))
    }
}
