package app.stats2

import app.anilist.Language

/** The stats screen's own labels in one language: the donut's centre, its footnote and each section's hint. */
class InsightsLabels(
    val donutCenterLabel: String,
    val footnote: String,
    val summaryHint: String,
    val distributionHint: String,
    val scoresHint: String,
    private val titlesWord: String,
) {
    /** A donut row's value, e.g. "12 / 40 titles · 30%". */
    fun formatSliceValue(count: Int, total: Int, percent: Int): String = "$count / $total $titlesWord · $percent%"
}

fun insightsLabels(language: Language): InsightsLabels = when (language) {
    Language.RU -> InsightsLabels(
        "тайтлов", "Доля среди пяти самых частых жанров", "Тайтлы, оценки, серии и избранное",
        "Какие жанры встречаются чаще всего", "Средняя оценка жанров, где хватает тайтлов", "тайтлов",
    )
    Language.EN -> InsightsLabels(
        "titles", "Share among the five most frequent genres", "Titles, ratings, episodes and favorites",
        "Which genres come up most", "Average rating of the genres with enough titles", "titles",
    )
}
