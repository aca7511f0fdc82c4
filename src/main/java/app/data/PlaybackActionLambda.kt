/*
 * Runs one of eight suspended actions chosen by mode: modes 0 to 6 each stamp one timestamp column
 * on an anime row, and any other mode sends a DLNA seek. Each database action takes the same three
 * steps: a parameterised UPDATE that also sets updatedAt to the current clock and sync_status to
 * 'PENDING_UPDATE', then notifyQueries with the statement's identifier, then the data source's
 * change notifier. The context and arg values are untyped and cast per mode. For modes 0 to 6 a
 * caller must pass a LocalDataSource and an anime id string; for the other branch, a
 * RendererDiscovery and a DlnaSession.
 */
package app.data

import app.core.StreamBuffers
import android.os.SystemClock
import kotlin.math.max
import kotlinx.coroutines.flow.update
import app.upnp.DlnaSession
import app.upnp.RendererDiscovery

/**
 * timeMillis is the value written into the chosen column for modes 0 to 6, and the seek target in
 * milliseconds for the other branch.
 */
internal class PlaybackActionLambda(
    private val mode: Int,
    private val context: Any,
    private val timeMillis: Long,
    private val arg: Any
) {
    suspend fun run() {
        // Any mode outside 0 to 6, negatives included, falls to the seek branch; a context or arg
        // of the wrong type throws ClassCastException at the cast.
        when (mode) {
            0 -> {
                val localDataSource = context as LocalDataSource
                val animeId = arg as String
                val anilistNotFoundAt = timeMillis
                updateAnilistNotFound(localDataSource, animeId, anilistNotFoundAt)
            }
            1 -> {
                val localDataSource = context as LocalDataSource
                val animeId = arg as String
                val kinopoiskNotFoundAt = timeMillis
                updateKinopoiskNotFound(localDataSource, animeId, kinopoiskNotFoundAt)
            }
            2 -> {
                val localDataSource = context as LocalDataSource
                val animeId = arg as String
                val malNotFoundAt = timeMillis
                updateMalNotFound(localDataSource, animeId, malNotFoundAt)
            }
            3 -> {
                val localDataSource = context as LocalDataSource
                val animeId = arg as String
                val shikimoriNotFoundAt = timeMillis
                updateShikimoriNotFound(localDataSource, animeId, shikimoriNotFoundAt)
            }
            4 -> {
                val localDataSource = context as LocalDataSource
                val animeId = arg as String
                val titleEnCheckedAt = timeMillis
                updateTitleEnChecked(localDataSource, animeId, titleEnCheckedAt)
            }
            5 -> {
                val localDataSource = context as LocalDataSource
                val animeId = arg as String
                val titleRuCheckedAt = timeMillis
                updateTitleRuChecked(localDataSource, animeId, titleRuCheckedAt)
            }
            6 -> {
                val localDataSource = context as LocalDataSource
                val animeId = arg as String
                val tmdbNotFoundAt = timeMillis
                updateTmdbNotFound(localDataSource, animeId, tmdbNotFoundAt)
            }
            else -> {
                val renderer = context as RendererDiscovery
                val dlnaSession = arg as DlnaSession
                val targetMs = timeMillis
                seek(renderer, dlnaSession, targetMs)
            }
        }
    }

    /**
     * Records that AniList had no match at notFoundAt and flags the row for sync. An id that
     * matches no row changes nothing, but both notifications are still sent.
     */
    private fun updateAnilistNotFound(localDataSource: LocalDataSource, animeId: String, notFoundAt: Long) {
        // getDatabase reads a lazy value, so whichever call comes first anywhere runs its
        // initialization.
        val queries = (localDataSource.database.getDatabase() as StreamBuffers).animeQueries
        // updatedAt is taken from the wall clock at call time, separately from notFoundAt, so the
        // two values can differ.
        val updatedAt = System.currentTimeMillis()
        // Binder indexes are zero-based and follow the placeholder order: timestamp, updatedAt,
        // id.
        queries.driver.execute(
            identifier = 1388699058,
            sql = """
                |UPDATE anime
                |SET anilist_not_found_at = ?, updatedAt = ?, sync_status = 'PENDING_UPDATE'
                |WHERE id = ?
            """.trimMargin(),
            binders = {
                bindLong(0, notFoundAt)
                bindLong(1, updatedAt)
                bindString(2, animeId)
            },
        )
        // Uses the same identifier as the execute call. The second argument supplies the table
        // keys whose SQLDelight listeners are told to re-run.
        queries.notifyQueries(1388699058, LambdaDispatcher(25, false))
        // This second signal goes to the data source's own notifier, separate from SQLDelight's
        // query listeners.
        localDataSource.changeNotifier.notifyChanged()
    }

    /**
     * Same pattern as the AniList update, writing kinopoisk_not_found_at.
     */
    private fun updateKinopoiskNotFound(localDataSource: LocalDataSource, animeId: String, notFoundAt: Long) {
        val queries = (localDataSource.database.getDatabase() as StreamBuffers).animeQueries
        val updatedAt = System.currentTimeMillis()
        queries.driver.execute(
            identifier = -262338597,
            sql = """
                |UPDATE anime
                |SET kinopoisk_not_found_at = ?, updatedAt = ?, sync_status = 'PENDING_UPDATE'
                |WHERE id = ?
            """.trimMargin(),
            binders = {
                bindLong(0, notFoundAt)
                bindLong(1, updatedAt)
                bindString(2, animeId)
            },
        )
        queries.notifyQueries(-262338597, LambdaDispatcher(29, false))
        localDataSource.changeNotifier.notifyChanged()
    }

    /**
     * Same pattern for mal_not_found_at.
     */
    private fun updateMalNotFound(localDataSource: LocalDataSource, animeId: String, notFoundAt: Long) {
        val queries = (localDataSource.database.getDatabase() as StreamBuffers).animeQueries
        val updatedAt = System.currentTimeMillis()
        queries.driver.execute(
            identifier = -1728600816,
            sql = """
                |UPDATE anime
                |SET mal_not_found_at = ?, updatedAt = ?, sync_status = 'PENDING_UPDATE'
                |WHERE id = ?
            """.trimMargin(),
            binders = {
                bindLong(0, notFoundAt)
                bindLong(1, updatedAt)
                bindString(2, animeId)
            },
        )
        // The mal, shikimori and tmdb updates pass a SyncMappers object here instead of a
        // LambdaDispatcher.
        queries.notifyQueries(-1728600816, SyncMappers(3))
        localDataSource.changeNotifier.notifyChanged()
    }

    /**
     * Same pattern for shikimori_not_found_at.
     */
    private fun updateShikimoriNotFound(localDataSource: LocalDataSource, animeId: String, notFoundAt: Long) {
        val queries = (localDataSource.database.getDatabase() as StreamBuffers).animeQueries
        val updatedAt = System.currentTimeMillis()
        queries.driver.execute(
            identifier = 384518499,
            sql = """
                |UPDATE anime
                |SET shikimori_not_found_at = ?, updatedAt = ?, sync_status = 'PENDING_UPDATE'
                |WHERE id = ?
            """.trimMargin(),
            binders = {
                bindLong(0, notFoundAt)
                bindLong(1, updatedAt)
                bindString(2, animeId)
            },
        )
        queries.notifyQueries(384518499, SyncMappers(1))
        localDataSource.changeNotifier.notifyChanged()
    }

    /**
     * Stores when the English title was last checked, with the check time as the bound value; the
     * row is flagged for sync the same way.
     */
    private fun updateTitleEnChecked(localDataSource: LocalDataSource, animeId: String, checkedAt: Long) {
        val queries = (localDataSource.database.getDatabase() as StreamBuffers).animeQueries
        val updatedAt = System.currentTimeMillis()
        queries.driver.execute(
            identifier = -1783254147,
            sql = """
                |UPDATE anime
                |SET title_en_checked_at = ?, updatedAt = ?, sync_status = 'PENDING_UPDATE'
                |WHERE id = ?
            """.trimMargin(),
            binders = {
                bindLong(0, checkedAt)
                bindLong(1, updatedAt)
                bindString(2, animeId)
            },
        )
        queries.notifyQueries(-1783254147, LambdaDispatcher(6, false))
        localDataSource.changeNotifier.notifyChanged()
    }

    /**
     * Same as the English variant, writing title_ru_checked_at.
     */
    private fun updateTitleRuChecked(localDataSource: LocalDataSource, animeId: String, checkedAt: Long) {
        val queries = (localDataSource.database.getDatabase() as StreamBuffers).animeQueries
        val updatedAt = System.currentTimeMillis()
        queries.driver.execute(
            identifier = -195587933,
            sql = """
                |UPDATE anime
                |SET title_ru_checked_at = ?, updatedAt = ?, sync_status = 'PENDING_UPDATE'
                |WHERE id = ?
            """.trimMargin(),
            binders = {
                bindLong(0, checkedAt)
                bindLong(1, updatedAt)
                bindString(2, animeId)
            },
        )
        queries.notifyQueries(-195587933, LambdaDispatcher(11, false))
        localDataSource.changeNotifier.notifyChanged()
    }

    /**
     * Same pattern for tmdb_not_found_at.
     */
    private fun updateTmdbNotFound(localDataSource: LocalDataSource, animeId: String, notFoundAt: Long) {
        val queries = (localDataSource.database.getDatabase() as StreamBuffers).animeQueries
        val updatedAt = System.currentTimeMillis()
        queries.driver.execute(
            identifier = -1991073731,
            sql = """
                |UPDATE anime
                |SET tmdb_not_found_at = ?, updatedAt = ?, sync_status = 'PENDING_UPDATE'
                |WHERE id = ?
            """.trimMargin(),
            binders = {
                bindLong(0, notFoundAt)
                bindLong(1, updatedAt)
                bindString(2, animeId)
            },
        )
        queries.notifyQueries(-1991073731, SyncMappers(0))
        localDataSource.changeNotifier.notifyChanged()
    }

    /**
     * Sends the seek first and updates local state only after actionSender returns, so an
     * exception from the send leaves the state unchanged.
     */
    private fun seek(renderer: RendererDiscovery, dlnaSession: DlnaSession, targetMs: Long) {
        // A null from resolve() throws NullPointerException before anything is sent.
        val controlUrl = dlnaSession.urlSource.resolve()!!
        // Negative targets clamp to 0, and integer division drops sub-second parts; for example,
        // 3725999 ms gives 3725 s.
        val totalSeconds = max(0L, targetMs / 1000L)
        // Hours are not padded, so 3725 s becomes 1:02:05 and 90000 s becomes 25:00:00.
        val timeStr = "%d:%02d:%02d".format(
            totalSeconds / 3600,
            totalSeconds % 3600 / 60,
            totalSeconds % 60
        )
        // Under the UPnP AVTransport service, REL_TIME makes Target a position within the current
        // track.
        renderer.actionSender(
            controlUrl,
            service = "urn:schemas-upnp-org:service:AVTransport:1",
            action = "Seek",
            args = listOf("InstanceID" to "0", "Unit" to "REL_TIME", "Target" to timeStr)
        )
        // State keeps the unrounded targetMs, not the whole-second value sent, and stamps
        // elapsedRealtime, a monotonic clock that wall-clock changes do not affect.
        dlnaSession.state.update {
            it.copy(positionMs = targetMs, positionUpdatedAt = SystemClock.elapsedRealtime())
        }
    }
}
