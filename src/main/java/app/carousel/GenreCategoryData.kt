package app.carousel

/**
 * One genre grouping with its display label and accent colour; key identifies the category.
 */
data class GenreCategoryData(
    val key: String,
    val label: String,
    val genres: List<String>,
    val accentColor: l2.w_2
)
