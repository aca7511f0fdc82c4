package scoring

import app.anilist.TitleNormalizer
import app.recommend.Verdict
import com.example.myapplication.domain.recommendations.FeedbackEntry
import com.example.myapplication.domain.recommendations.RecommendationItem

/** Feedback entries made from a verdict on a recommended item. */
object FeedbackEntries {
    /** Keyed by the item's id, with its normalized titles as the keys FeedbackFilter also matches. */
    fun create(item: RecommendationItem, verdict: Verdict, now: Long): FeedbackEntry = FeedbackEntry(
        key = item.id,
        titleKeys = listOfNotNull(item.title, item.subtitle).map { TitleNormalizer.normalize(it) }.filter { it.isNotEmpty() }.distinct(),
        verdict = verdict,
        genres = item.genres,
        seedTitle = item.seedTitle,
        atMillis = now,
        contentType = item.contentType,
    )
}
