package app.log

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MiscUtilsTest {

    @Test
    fun buildsTheTextsOfToStringAndLabels() {
        assertEquals("FullEnrichmentPrompt(gapCount=3)", MiscUtils.concat(3, "FullEnrichmentPrompt(gapCount=", ")"))
        assertEquals("Running(processed=2, total=5)", MiscUtils.buildFivePartString(2, 5, "Running(processed=", ", total=", ")"))
        assertEquals("Addons: 4", MiscUtils.appendInt(4, "Addons: "))
        assertEquals("Map (foo)", MiscUtils.appendAndBuild(StringBuilder("Map ("), "foo", ')'))
        assertEquals("(status=1', keyPrefix='x')", MiscUtils.appendAll(StringBuilder("(status="), "1", "', keyPrefix='", "x", "')"))
    }

    @Test
    fun surroundsTheMiddleWithPrefixAndClosingChar() {
        assertEquals("(a|b)", MiscUtils.surround("(", ')', "a|b"))
        assertEquals("{id}", MiscUtils.wrap("{", '}', "id"))
    }

    @Test
    fun replacesByPatternAndTrims() {
        assertEquals("Hello world", MiscUtils.replaceRegexTrimmed("<[^>]+>", " <b>Hello</b> world<br> ", ""))
    }

    @Test
    fun scalesTheDifferenceFromTheBase() {
        // (10 - 2 * 3) * 0.5
        assertEquals(2.0f, MiscUtils.scaleDifference(2f, 3f, 10f, 0.5f), 0f)
        assertEquals(MiscUtils.scaleDifference(0.1f, 0.7f, 1f, 2f), MiscUtils.interpolate(0.1f, 0.7f, 1f, 2f), 0f)
    }

    @Test
    fun addsOnlyTheFirstOfTermsThatDifferInCase() {
        val seen = HashSet<String>()
        assertTrue(MiscUtils.addLowercaseUnique("Naruto", java.util.Locale.ROOT, "toLowerCase(...)", seen))
        assertFalse(MiscUtils.addLowercaseUnique("NARUTO", java.util.Locale.ROOT, "toLowerCase(...)", seen))
        assertEquals(setOf("naruto"), seen)
    }

    @Test
    fun countsFromTheEndOfTheList() {
        assertEquals("c", arrayListOf("a", "b", "c").getFromEnd(1))
    }

    @Test
    fun allowsNonFipsAlgorithmsOutsideFipsMode() {
        assertTrue(MiscUtils.isNotConscryptFips(1))
    }
}
