package ranking

import app.library.model.Anime
import app.library.model.WatchStatus
import kotlin.math.max
import kotlin.math.pow

/** The user's liking of each tag, from the library's titles and the feedback weights. */
class TagAffinity {
    /**
     * Each title adds its liking to each of its tags: (rating - 5) / 5 when rated (10 gives 1, 3 gives -0.4),
     * 0.3 unrated, -0.5 dropped. With [now] (strict scoring) a title's share halves for every year since it was
     * added. [feedbackWeights] are added on top.
     */
    fun compute(library: List<Anime>, feedbackWeights: Map<String, Float>, now: Long?): Map<String, Float> {
        val weights = HashMap<String, Float>()
        for (anime in library) {
            var liking = when {
                anime.watchStatus == WatchStatus.DROPPED -> -0.5f
                anime.rating > 0f -> (anime.rating - 5f) / 5f
                else -> 0.3f
            }
            if (now != null) liking *= 0.5.pow(max(0L, now - anime.dateAdded) / 31_536_000_000.0).toFloat()
            anime.tags.distinct().forEach { weights[it] = (weights[it] ?: 0f) + liking }
        }
        feedbackWeights.forEach { (tag, weight) -> weights[tag] = (weights[tag] ?: 0f) + weight }
        return weights
    }
}
