/*
 * Serializes a feedback state to JSON and replaces the store's file through a temp file in the
 * same directory, returning success or the caught failure.
 */
package app.data

import android.util.Log
import com.example.myapplication.domain.recommendations.FeedbackState
import app.anilist.JsonConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope

class FeedbackSaveJob(
    private val scope: CoroutineScope,
    private val owner: RecommendationFeedbackStore,
    private val state: FeedbackState,
) {
suspend operator fun invoke(): Result<Unit> {
        val result = runCatching {
            val target = owner.file
            val tempFile = File(target.parentFile, "recommendation_feedback.json.tmp")
            tempFile.writeText(JsonConfig.lenientJson.encodeToString(FeedbackState.serializer(), state))
            // If the first rename fails, the existing target is deleted and the rename is tried
            // once more.
            if (!tempFile.renameTo(target)) {
                target.delete()
                tempFile.renameTo(target)
            }
        }
        // Failures are logged here but still returned, so callers can react to them.
        val exception = result.exceptionOrNull()
        if (exception != null) {
            Log.w("RecommendationFeedback", "Failed to write recommendation feedback", exception)
        }
        return result
    }
}
