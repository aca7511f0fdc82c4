/*
 * Runs one of many unrelated background jobs as a suspend function of a coroutine scope, picking
 * the job by kind and casting input to the type that job needs. The caller must pair each kind
 * with a matching input, since a mismatch throws ClassCastException. The result is returned as
 * Any?: some branches give Unit, while others give a session, file, color, map, count or loaded
 * value.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.textclassifier.TextClassificationContext
import android.view.textclassifier.TextClassificationManager
import banner.BannerController
import app.carousel.ChapterHandle
import com.example.myapplication.media.download.DownloadSkipFiles
import com.example.myapplication.media.download.DownloadedEpisodeSkip
import diskcache.JournalCache
import app.compose.lambdas.ActionGate
import app.compose.lambdas.ActionGateState
import java.io.File
import java.io.IOException
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import loaders.ValueLoader
import logs.LogcatFilters
import okio.blackholeSink
import okio.buffer
import app.manga.reader.FetchData
import app.manga.reader.PageLoader
import app.titlesearch.TitleMatcher
import app.stats2.ReadingStatsSources
import app.data.BookMigrationStep
import app.data.DatabaseMigrator
import app.data.JsonFileStore
import app.data.SyncMappers
import app.sync.ChapterStore
import app.sync.LaunchAction
import textclassifier.ClassificationSessionHolder
import textclassifier.WidgetKind
import work.WorkRunner

// One suspend task body per kind, each working on its own input.
class ReloadCoroutine(
    val input: Any?,
    val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    /**
     * Any kind outside 0 to 16 falls to the WAL checkpoint branch, so input must then be a
     * DatabaseMigrator.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            // Calls the function for its effect and returns Unit instead of its result.
            0 -> (input as () -> Unit).also { it(); }.run { kotlin.Unit }
            1 -> (input as ClassificationSessionHolder).let { holder ->
                val (context, view) = holder.context to holder.widgetKind
                // The !! throws if the text classification service is not available.
                val manager = context.getSystemService(TextClassificationManager::class.java)!!
                // The when has no else, so it must cover every WidgetKind; the string becomes the
                // session's widget type.
                val widgetType = when (view) {
                    WidgetKind.EDIT_TEXT -> "edittext"
                    WidgetKind.TEXT_VIEW -> "textview"
                }
                // The new session is stored on the holder and also returned.
                manager.createTextClassificationSession(TextClassificationContext.Builder(context.packageName, widgetType).build())
                    .also { holder.session = it }
            }
            2 -> (input as JournalCache).run {
                // Work runs under the cache lock and is skipped when the cache is not initialized
                // or is already closed.
                synchronized(lock) {
                    if (!initialized || closed) return@synchronized
                    // A failed trim only sets a flag, so the rebuild check below still runs.
                    try { trimToSize() } catch (e: IOException) { mostRecentTrimFailed = true }
                    // A rebuild happens only at 2000 or more operations; if it fails, journal
                    // writes go to a sink that discards them.
                    try { if (operationCount >= 2000) rebuildJournal() } catch (e: IOException) { mostRecentRebuildFailed = true; journalWriter = blackholeSink().buffer() }
                }
                Unit
            }
            3 -> { WorkRunner.execute(input as WorkRunner); Unit }
            // Launches LaunchAction on the store's own scope and returns without waiting for it.
            4 -> (input as ChapterStore).let { chapterStore -> chapterStore.scope.launch(block = LaunchAction(chapterStore, false, null)); Unit }
            5 -> PageLoader.fetchDecodedPage(input as FetchData)
            6 -> { (input as BannerController).update(); Unit }
            7 -> { (input as ActionGate).let { (it as ActionGateState).release() }; Unit }
            8 -> (input as ReadingStatsSources).localDataSource.load()
            9 -> {
                // Writes this process's logcat into a shareable cache file.
                (input as Context).run {
                    val dir = File(cacheDir, "share").apply { mkdirs() }
                    val out = File(dir, "vetro_logcat.txt")
                    // Dumps only this process's log lines in threadtime format and exits instead
                    // of following the log.
                    val process = ProcessBuilder("logcat", "-d", "-v", "threadtime", "--pid", android.os.Process.myPid().toString()).start()
                    // All output is read before waitFor, so the child never blocks on a full pipe;
                    // lines matching LogcatFilters.pattern are dropped.
                    val clean = process.inputStream.bufferedReader().use { src -> src.readText() }
                        .run { lineSequence().filterNot { LogcatFilters.pattern.containsMatchIn(it) }.joinToString("\n") }
                    // Overwrites any earlier dump and returns the file.
                    process.waitFor(); out.writeText(clean); out
                }
            }
            10 -> (input as TitleMatcher).lazyValues.value
            11 -> (input as ValueLoader).load()
            12 -> { (input as ChapterHandle).uiState.isActive.value = false; }
            13 -> (input as String).run {
                // Reads the skip markers stored beside a downloaded episode.
                val root = when {
                    // A malformed file: URI gives null instead of throwing; any string that is
                    // neither a file: URI nor an absolute path also gives null.
                    startsWith("file:") -> runCatching { File(URI(this)) }.getOrNull()
                    startsWith("/")     -> File(this)
                    else                -> null
                }
                // Returns null when no path resolves, the skip file is missing, parsing fails
                // (logged), or the result has neither timestamps nor a reference.
                if (root == null) null
                else DownloadSkipFiles.skipFileFor(root).takeIf { it.isFile }
                    ?.let { file ->
                        runCatching { DownloadSkipFiles.json.decodeFromString(DownloadedEpisodeSkip.serializer(), file.readText()) }
                            .onFailure { Log.w("DownloadedSkip", "Could not read " + file.name + ": " + it.message) }
                            .getOrNull()
                            ?.takeIf { it.timestamps.isNotEmpty() || it.reference != null }
                    }
            }
            // Reduces the bitmap to a single average colour by filtered scaling to 1x1, then
            // forces full alpha, e.g. 0x80102030 becomes 0xFF102030.
            14 -> { val src = input as Bitmap
                // Hardware bitmaps are copied to ARGB_8888 first because their pixels cannot be
                // read directly; any failure yields null.
                runCatching { Bitmap.createScaledBitmap(if (src.config == Bitmap.Config.HARDWARE) src.copy(Bitmap.Config.ARGB_8888, false) else src, 1, 1, true).getPixel(0, 0) or 0xFF000000.toInt() }.getOrNull() }
            15 -> (input as JsonFileStore).run {
                // A missing file counts as empty; a read or parse failure, or a result that is not
                // a map, goes to onError and also gives an empty map.
                val result = runCatching {
                    if (!file.exists()) emptyMap<Any?, Any?>() else json.decodeFromString(deserializer, file.readText()) as Map<*, *>
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    onError("Failed to read " + file.name, error)
                    emptyMap<Any?, Any?>()
                } else {
                    result.getOrThrow()
                }
            }
            16 -> (input as BookMigrationStep).run {
                // Counts referenced local images that storage cannot find.
                library.allBooks().mapNotNull { it.imageFileName?.trim()?.takeIf { id -> id.isNotEmpty() } }.distinct()
                    .filter { !it.startsWith("http") && !it.startsWith("collection-attachment://") }
                    .count { imageStorage.findImage(it) == null }
            }
            else -> (input as DatabaseMigrator).run {
                try {
                    // Forces a full WAL checkpoint and logs the returned busy, log and
                    // checkpointed values; any exception is logged rather than thrown.
                    val r = driver.value.executeQuery(null, "PRAGMA wal_checkpoint(FULL)", SyncMappers(24), 0, null).value
                    r?.let { Log.d("SQLDelight", "WAL checkpoint: busy=${it.first}, log=${it.second}, checkpointed=${it.third}") }
                } catch (e: java.lang.Exception) { Log.w("SQLDelight", "Failed to checkpoint WAL", e) }
            }
        }
    }
}
