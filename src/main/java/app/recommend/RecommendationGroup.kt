/*
 * Holds a content type, its seed items, a rating and a locked flag.
 */
package app.recommend

class RecommendationGroup(
    val type: ContentType,
    val items: List<RecSeed>,
    val rating: Float,
    val locked: Boolean,
)
