/*
 * Checks that RepairLogger writes one line per call: a level letter, the RepairAnimeDb tag and the
 * message, with a throwable's stack trace on the lines after it. It also checks that
 * LogStateHolder starts Idle and turns into Finished with the summary, log text and success flag
 * passed to publish. The data-class text of RepairAnimeDbResult and FieldGaps is pinned as well.
 */
package app.dbresults

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A repair run's log and its end state, as the settings screen shows and exports them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepairLogTest {
    @Test
    fun repairLogEndsInFinishedStateWithTheFullLog() {
        val logger = RepairLogger()
        logger.debug("scan start")
        logger.info("anime a1: filled anilist id")
        logger.warn("anime a2: lookup failed", IllegalStateException("offline"))

        // Only line endings are compared, because each line starts with a prefix this test does
        // not fix.
        val lines = logger.getLogText().lines()
        assertTrue(lines[0].endsWith(" D/RepairAnimeDb: scan start"))
        assertTrue(lines[1].endsWith(" I/RepairAnimeDb: anime a1: filled anilist id"))
        assertTrue(lines[2].endsWith(" W/RepairAnimeDb: anime a2: lookup failed"))
        // The stack trace follows the line it belongs to.
        assertTrue(lines[3].startsWith("java.lang.IllegalStateException: offline"))

        val holder = LogStateHolder(RuntimeEnvironment.getApplication())
        assertEquals(Idle, holder.state.value)
        // Positional arguments: scanned 3, repaired 1, failed 1, skipped 1, as the toString check
        // below spells out.
        val result = RepairAnimeDbResult(3, 1, 1, 1)
        holder.publish(result.toString(), logger.getLogText(), success = true)
        assertEquals(Finished(result.toString(), logger.getLogText(), true), holder.state.value)
        assertEquals("RepairAnimeDbResult(scannedCount=3, repairedCount=1, failedCount=1, skippedCount=1)", result.toString())
        // The nine flags follow declaration order, so the three true values land on missingImage,
        // missingAnimeExternalId and missingEpisodes.
        assertEquals(
            "FieldGaps(missingImage=true, missingTags=false, missingRating=false, missingAnimeExternalId=true, " +
                "missingTmdb=false, missingKinopoisk=false, kinopoiskRetryable=false, missingCategoryType=false, missingEpisodes=true)",
            FieldGaps(true, false, false, true, false, false, false, false, true).toString(),
        )
    }
}
