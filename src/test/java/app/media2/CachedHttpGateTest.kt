/*
 * Checks ModelSort, a gate keyed by service name that closes after failures and reopens on a
 * success. Also checks its looksBlocked check on a status and a body, and DiskCache, which stores
 * bodies or null entries under keys with expiry times and trims files past maxBytes. Each test
 * builds its own gate or temp directory, so nothing is shared between tests.
 */
package app.media2

import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CachedHttpGateTest {

    @Test
    fun threeTransientFailuresCloseAServiceAndASuccessReopensIt() {
        val gate = ModelSort()
        // Two transient failures leave Jikan open; the third closes it.
        gate.recordFailure("Jikan", permanent = false)
        gate.recordFailure("Jikan", permanent = false)
        assertTrue(gate.isOpen("Jikan"))
        gate.recordFailure("Jikan", permanent = false)
        // Once Jikan is closed, isAllowed is false; counts are kept per name, so TMDB is untouched
        // and stays open.
        assertFalse(gate.isAllowed("Jikan"))
        assertTrue(gate.isOpen("TMDB"))
        // A single success reopens Jikan after it was closed.
        gate.recordSuccess("Jikan")
        assertTrue(gate.isOpen("Jikan"))
    }

    @Test
    fun aPermanentFailureClosesAtOnce() {
        val gate = ModelSort()
        // permanent = true closes the service on the first failure, without waiting for a count of
        // three.
        gate.recordFailure("OMDb", permanent = true)
        assertFalse(gate.isOpen("OMDb"))
    }

    @Test
    fun challengePagesLookBlockedButJsonDoesNot() {
        // HTML counts as blocked whether it comes with status 200 or 403. JSON does not, even with
        // status 500 and the word captcha inside.
        assertTrue(ModelSort.looksBlocked(200, "<!DOCTYPE html><title>Just a moment...</title>"))
        assertTrue(ModelSort.looksBlocked(403, "<html><body>nginx</body></html>"))
        assertFalse(ModelSort.looksBlocked(200, """{"data": []}"""))
        assertFalse(ModelSort.looksBlocked(500, """{"error": "captcha"}"""))
    }

    @Test
    fun diskCacheKeepsBodiesAndNegativeEntries() = runBlocking {
        val dir = Files.createTempDirectory("disk-cache").toFile()
        val cache = DiskCache(dir)
        cache.writeAt("tmdb:1", """{"id":1}""", ttlMs = 60_000L)
        // A null body is stored as a negative entry, so findByKey returns an entry whose body is
        // null. An unknown key instead returns null itself.
        cache.writeAt("tmdb:404", null, ttlMs = 60_000L)
        val entry = cache.findByKey("tmdb:1")!!
        assertEquals("""{"id":1}""", entry.body)
        // The gap between fetchedAt and expiresAt equals the ttl passed in.
        assertEquals(60_000L, entry.expiresAt - entry.fetchedAt)
        assertNull(cache.findByKey("tmdb:404")!!.body)
        assertNull(cache.findByKey("unknown"))
        dir.deleteRecursively()
        // Unit is the last expression so runBlocking returns Unit, because JUnit needs test
        // methods that return void; deleteRecursively would otherwise make it a Boolean.
        Unit
    }

    @Test
    fun overTheLimitTheOldestEntriesGoUntilThreeQuartersRemain() = runBlocking {
        val dir = Files.createTempDirectory("disk-cache").toFile()
        // With maxBytes at 100 and two entries of about 71 bytes each, the second write goes past
        // the limit. Trimming to three quarters, 75 bytes, leaves room for only one entry.
        val cache = DiskCache(dir, maxBytes = 100)
        cache.writeAt("old", "x".repeat(40), ttlMs = 60_000L)
        // Backdating this file makes it the oldest by modification time, so it is the one evicted.
        cache.file("old").setLastModified(1_000L)
        // Each entry is ~71 bytes: the second one passes the limit, and the older one is deleted.
        cache.writeAt("new", "y".repeat(40), ttlMs = 60_000L)
        assertNull(cache.findByKey("old"))
        assertEquals("y".repeat(40), cache.findByKey("new")!!.body)
        dir.deleteRecursively()
        Unit
    }
}
