/*
 * Pins SeasonInfo's kotlinx.serialization form and the texts of SeasonEpisode and SeasonSpan. A
 * Special kind survives an encode/decode round trip without isSpecial being written, a JSON object
 * with no kind decodes as Season, and the label and toString formats are fixed.
 */
package com.example.myapplication.domain.seasons

import app.seasons.SeasonEpisode
import app.seasons.SeasonSpan
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SeasonInfoTest {

    @Test
    fun specialKindRoundTripsAndIsSpecialIsNotStored() {
        val special = SeasonInfo(seasonNumber = 0, episodes = 2, source = "anilist", kind = SeasonKind.Special)
        val text = Json.encodeToString(SeasonInfo.serializer(), special)
        // Although isSpecial is never written, the decoded value still reports it true further
        // down.
        assertFalse(text.contains("isSpecial"))
        val back = Json.decodeFromString(SeasonInfo.serializer(), text)
        assertEquals(special, back)
        assertTrue(back.isSpecial)
    }

    @Test
    fun kindDefaultsToSeason() {
        // The JSON has no "kind" key, so the decoded kind comes from the property's default.
        val info = Json.decodeFromString(SeasonInfo.serializer(), """{"seasonNumber":2,"episodes":12,"source":"anilist"}""")
        assertEquals(SeasonKind.Season, info.kind)
        assertFalse(info.isSpecial)
    }

    @Test
    fun seasonEpisodeAndSpanTexts() {
        assertEquals("S2 E5", SeasonEpisode(2, 5).formatLabel())
        assertEquals("SeasonEpisode(season=2, episode=5)", SeasonEpisode(2, 5).toString())
        assertEquals("SeasonSpan(seasonNumber=1, episodes=12)", SeasonSpan(1, 12).toString())
    }
}
