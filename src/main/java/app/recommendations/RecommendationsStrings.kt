/*
 * Holds the twenty display strings of the recommendations screen as one value;
 * RecommendationsScreenContent reads emptyMessage for its empty state, and SwipeCardItemRenderer
 * passes the whole object on to each swipe card.
 */
package app.recommendations

data class RecommendationsStrings(
    val overline: String,
    val overlineLowConfidence: String,
    val overlineColdStart: String,
    val title: String,
    val subtitle: String,
    val sheetTitle: String,
    val addAction: String,
    val addedLabel: String,
    val skipHint: String,
    val similarToPrefix: String,
    val emptyMessage: String,
    val approvedLabel: String,
    val rejectedLabel: String,
    val undoAction: String,
    val caughtUpTitle: String,
    val caughtUpBody: String,
    val loadMoreAction: String,
    val typeAnime: String,
    val typeMovie: String,
    val typeSeries: String
)
