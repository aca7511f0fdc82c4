/*
 * Tests how ZipCombiner merges stored preferences and a transient state into the settings state.
 * The stored preferences cover the theme, content type, developer flags and player switches. The
 * transient state carries the version, the dubbing progress and the prompt gap. The first test
 * reads set keys back, and the second checks the defaults when nothing is stored. Both tests share
 * one transient value.
 */
package app.settings

import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.mutablePreferencesOf
import app.anilist.ContentType
import app.home.ContentTypeKeys
import app.player3.PlayerPrefKeys
import app.settings.ui.SettingsTransientState
import app.settings.ui.ZipCombiner
import app.theme.ThemeMode
import core.ThemePrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The settings screen's state, as the app shell (theme), the home scaffold and the player read it. */
class SettingsStateTest {
    /**
     * The values are positional: the version is "1.2.3", the dubbing counts are 4 of 20 and the
     * prompt gap is 7. Its boolean flags are read back in the first test.
     */
    private val transient = SettingsTransientState("1.2.3", false, false, false, null, false, null, false, null, true, 4, 20, null, false, 7)

    @Test
    fun storedSettingsAreReadBack() = runBlocking {
        val prefs = mutablePreferencesOf(
            ThemePrefs.KEY to "DARK",
            ContentTypeKeys.CONTENT_TYPE_KEY to "MANGA",
            ZipCombiner.DEV_FPS_OVERLAY to true,
            ZipCombiner.DEV_FULL_BLEED_CARDS to false,
            PlayerPrefKeys.autoSkipPref to true,
            PlayerPrefKeys.autoNextPref to false,
        )
        // Stored and transient values land on the same result state.
        val state = ZipCombiner(3).invoke(prefs, transient)
        assertEquals(ThemeMode.DARK, state.theme)
        assertEquals(ContentType.MANGA, state.contentType)
        assertTrue(state.devFpsOverlay)
        assertFalse(state.devFullBleedCards)
        assertTrue(state.autoSkipSegments)
        assertFalse(state.autoNextEpisode)
        // The transient flags pass through under the same names.
        assertTrue(state.isTitleDubbing)
        assertEquals(4, state.titleDubbingProcessed)
        assertEquals(20, state.titleDubbingTotal)
        assertEquals(7, state.fullEnrichmentPromptGapCount)
        assertEquals("1.2.3", state.currentVersion)
    }

    @Test
    fun missingKeysReadAsDefaults() = runBlocking {
        // With no preferences stored, each field takes its default value.
        val state = ZipCombiner(3).invoke(emptyPreferences(), transient)
        assertEquals(ThemeMode.SYSTEM, state.theme)
        assertEquals(ContentType.ANIME, state.contentType)
        assertFalse(state.autoSkipSegments)
        assertTrue(state.autoNextEpisode)
        // Full-bleed cards and the experimental grid are on by default, unlike the FPS overlay.
        assertTrue(state.devFullBleedCards)
        assertTrue(state.devExperimentalGrid)
        assertFalse(state.devFpsOverlay)
    }
}
