package com.example.myapplication.media.source.movieseries.custom

import android.app.Application
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** An installed custom source is stored, lists again after a restart, and is removed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomMovieSeriesSourceTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun installedSourcePersistsAndIsRemoved() = runBlocking {
        val source = InstalledSource(
            key = "stremio:org.example.streams",
            displayName = "Example streams",
            definition = InstalledSourceDefinition.Stremio(
                baseUrl = "https://addon.example.org",
                manifest = StremioManifest(
                    id = "org.example.streams", name = "Example streams",
                    resources = listOf("stream"), types = listOf("movie", "series"), idPrefixes = listOf("tt"),
                ),
            ),
            sourceUrl = "https://addon.example.org/manifest.json",
        )
        val saved = CustomMovieSeriesSource(context).saveSource(source)
        assertTrue(saved.installedAt > 0)

        // A new instance reads the stored file, as after a restart.
        val reloaded = CustomMovieSeriesSource(context)
        assertEquals(listOf(saved), reloaded.getSources())

        reloaded.setSourceEnabled(source.key, false)
        assertEquals(false, CustomMovieSeriesSource(context).getSources().single().enabled)

        reloaded.removeSource(source.key)
        assertTrue(CustomMovieSeriesSource(context).getSources().isEmpty())

        // A file cut short (a write that did not finish) loads as empty, and the next save keeps its text aside.
        CustomMovieSeriesSource(context).saveSource(source)
        val stored = File(context.filesDir, "custom_sources.json")
        val cut = stored.readText().dropLast(2)
        stored.writeText(cut)
        val afterCut = CustomMovieSeriesSource(context)
        assertTrue(afterCut.getSources().isEmpty())
        afterCut.saveSource(source.copy(key = "stremio:org.example.other"))
        assertEquals(cut, File(context.filesDir, "custom_sources.json.bak").readText())
    }
}
