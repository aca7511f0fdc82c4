package scoring

import app.recommend.Verdict
import com.example.myapplication.domain.recommendations.FeedbackEntry
import kotlin.math.max
import kotlin.math.pow

/** What the user's verdicts on recommended titles weigh in the next ranking. */
object FeedbackWeights {
    private const val HALF_LIFE_MS = 90L * 24 * 60 * 60 * 1000

    /**
     * Per tag (the genre's name through [genreName]): +0.5 for each approved title of the genre and -0.5 for
     * each disapproved one, halved for every 90 days since the verdict.
     */
    fun tagWeights(now: Long, feedback: List<FeedbackEntry>, genreName: (String) -> String): Map<String, Float> {
        val weights = HashMap<String, Float>()
        for (entry in feedback) {
            val sign = if (entry.verdict == Verdict.APPROVED) 0.5f else -0.5f
            val weight = sign * 0.5.pow(max(0L, now - entry.atMillis).toDouble() / HALF_LIFE_MS).toFloat()
            entry.genres.map(genreName).distinct().forEach { weights[it] = (weights[it] ?: 0f) + weight }
        }
        return weights
    }

    /** Per seed title: the mean verdict (+1 approved, -1 disapproved) on titles recommended from it. */
    fun itemBoosts(feedback: List<FeedbackEntry>): LinkedHashMap<String, Float> {
        val boosts = LinkedHashMap<String, Float>()
        feedback.filter { !it.seedTitle.isNullOrBlank() }.groupBy { it.seedTitle!! }.forEach { (seed, entries) ->
            boosts[seed] = entries.map { if (it.verdict == Verdict.APPROVED) 1f else -1f }.average().toFloat()
        }
        return boosts
    }
}
