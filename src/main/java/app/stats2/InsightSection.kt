package app.stats2

/** The stats screen's sections, in the order it shows them: the headline numbers, the genre donut, the genre scores. */
enum class InsightSection {
    SUMMARY,
    DISTRIBUTION,
    SCORES,
}
