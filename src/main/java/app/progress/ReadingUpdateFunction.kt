/*
 * A callable whose input and output types depend on variant: with 0 it takes a ReadingSnapshot and
 * returns an edited copy, otherwise it fills a JsonObjectBuilder in place and returns Unit.
 * Passing the other type makes the cast throw ClassCastException.
 */
package app.progress

import com.example.myapplication.manga.data.ChapterReadingProgress
import com.example.myapplication.manga.data.ReadingSnapshot
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import kotlin.math.max

// Variant 0 marks a chapter read or unread; any other variant fills a generation config object.
class ReadingUpdateFunction(
    private val chapterId: String,
    private val total: Int,
    private val variant: Int,
    private val setReadFlag: Boolean
) : (Any) -> Any {
    override fun invoke(snapshot: Any): Any {
        when (variant) {
            0 -> {
                val s = snapshot as ReadingSnapshot
                val map = s.toMap().toMutableMap()
                // A positive total wins, else the stored page count, else 0.
                val count = if (total > 0) total else map[chapterId]?.pageCount ?: 0
                // Read sets the index to the last page, e.g. count 12 gives 11, and max keeps
                // count 0 at index 0; existing rereads carry over, while unsetting removes the
                // whole entry.
                if (setReadFlag) map[chapterId] = ChapterReadingProgress(
                    max(0, count - 1),
                    count,
                    true,
                    updatedAt = System.currentTimeMillis(),
                    rereads = map[chapterId]?.rereads ?: 0
                ) else map.remove(chapterId)
                return s.fromMap(map)
            }
            else -> {
                val builder = snapshot as JsonObjectBuilder
                // The token limit is at least 512: total 200 gives 512, total 2000 stays 2000.
                builder.put("maxOutputTokens", max(total, 512))
                if (chapterId.contains("2.5")) {
                    builder.putJsonObject("thinkingConfig") { put("thinkingBudget", 0) }
                }
                if (setReadFlag) {
                    builder.put("responseMimeType", "application/json")
                }
                return Unit
            }
        }
    }
}
