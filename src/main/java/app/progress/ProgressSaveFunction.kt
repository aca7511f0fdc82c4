/*
 * Returns a copy of the snapshot with chapter id's progress replaced and stamped with the current
 * time; progress is clamped to 0..1, and a chapter already read stays read.
 */
package app.progress

import com.example.myapplication.manga.data.ChapterReadingProgress
import com.example.myapplication.manga.data.ReadingSnapshot

class ProgressSaveFunction(
    val id: String,
    val pageCount: Int,
    val index: Int,
    val progress: Float?
) : (ReadingSnapshot) -> ReadingSnapshot {
    override fun invoke(snapshot: ReadingSnapshot): ReadingSnapshot {
        val entries = snapshot.toMap().toMutableMap()
        val current = entries[id]
        val now = System.currentTimeMillis()
        // A reread needs a chapter already read with over two pages, reopened at index 0 or 1, and
        // last updated at least 30 minutes (1,800,000 ms) ago.
        val reread = current?.read == true && pageCount > 2 && index <= 1 && now - current.updatedAt >= 1000L * 60 * 30
        val read = (current?.read == true) || index >= pageCount - 1
        entries[id] = ChapterReadingProgress(
            index,
            pageCount,
            read,
            progress?.coerceIn(0f, 1f),
            now,
            (current?.rereads ?: 0) + if (reread) 1 else 0
        )
        return snapshot.fromMap(entries)
    }
}
