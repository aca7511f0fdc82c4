/*
 * Merges incoming chapter progress into the snapshots kept in preferences, one stored snapshot per
 * outer map key. For each chapter, the newer updatedAt wins, read stays true once either side has
 * it, and rereads keeps the larger count. Each replaced chapter bumps the shared counter, and a
 * snapshot is re-encoded only when one of its chapters changed.
 */
package app.progress

import com.example.myapplication.manga.data.ChapterReadingProgress
import com.example.myapplication.manga.data.ReadingSnapshot
import kotlin.jvm.internal.Ref
import androidx.datastore.preferences.core.MutablePreferences

class SyncProgressLambda(
    private val entries: Map<String, Map<String, ChapterReadingProgress>>,
    private val repository: ReadingProgressRepository,
    private val updated: Ref.IntRef,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
                entries.forEach { (key, incomingEntries) ->
                    val progressKey = ReadingProgressRepository.progressKey(key)
                    val snapshot = repository.parseSnapshot(prefs[progressKey])
                    val merged = snapshot.toMap().toMutableMap()
                    var changed = false
                    incomingEntries.forEach { (chapterKey, entry) ->
                        val localEntry = merged[chapterKey]
                        // Equal timestamps keep the local entry. For example, local updatedAt 100,
                        // read true, rereads 2 against incoming updatedAt 120, read false, rereads
                        // 1 gives the incoming page data with read true and rereads 2.
                        if (localEntry == null || localEntry.updatedAt < entry.updatedAt) {
                            changed = true
                            merged[chapterKey] = ChapterReadingProgress(
                                pageIndex = entry.pageIndex,
                                pageCount = entry.pageCount,
                                read = entry.read || localEntry?.read == true,
                                scrollOffsetFraction = entry.scrollOffsetFraction,
                                updatedAt = entry.updatedAt,
                                rereads = maxOf(entry.rereads, localEntry?.rereads ?: 0),
                            )
                            // The count runs across all outer keys, so after the block the caller
                            // sees the total number of replaced chapters.
                            updated.element++
                        }
                    }
                    // Snapshots with no replaced chapter keep their stored string unchanged.
                    if (changed) {
                        prefs.set(
                            progressKey,
                            repository.json.encodeToString(
                                ReadingSnapshot.serializer(),
                                snapshot.fromMap(merged),
                            ),
                        )
                    }
                }
            }
}
