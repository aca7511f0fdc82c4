/*
 * Pins down bestTitleScore, which scores a title against each candidate and keeps the best: 1.0
 * for titles equal once case, punctuation and extra spaces are dropped, 0.92 when all tokens of
 * the shorter title appear in the longer, and 0.0 when either side has nothing left.
 */
package app.tmdb.match

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TitleSimilarityTest {

    @Test
    fun equalTitlesAfterNormalizationScoreOne() {
        assertEquals(1.0, TitleSimilarity.bestTitleScore("Cowboy Bebop!", listOf("cowboy  bebop")), 0.0)
    }

    @Test
    fun allTokensOfTheShorterTitleInTheLongerScoreHigh() {
        assertEquals(0.92, TitleSimilarity.bestTitleScore("Attack on Titan", listOf("Attack on Titan Final Season")), 0.0)
    }

    @Test
    fun containmentOfAShortTitleNeedsFourCharacters() {
        assertEquals(0.87, TitleSimilarity.bestTitleScore("Akira", listOf("Akiranime")), 0.0)
        // Akira, five characters, inside Akiranime earns 0.87, while Eva has only three characters
        // and must score lower.
        assertTrue(TitleSimilarity.bestTitleScore("Eva", listOf("Evangelion")) < 0.87)
    }

    @Test
    fun blankTitlesAndCandidatesScoreNothing() {
        assertEquals(0.0, TitleSimilarity.bestTitleScore("!!!", listOf("Naruto")), 0.0)
        assertEquals(0.0, TitleSimilarity.bestTitleScore("Naruto", listOf("  ", "?")), 0.0)
    }

    @Test
    fun theBestCandidateWins() {
        val score = TitleSimilarity.bestTitleScore("Spirited Away", listOf("Totoro", "Spirited Away"))
        assertEquals(1.0, score, 0.0)
    }
}
