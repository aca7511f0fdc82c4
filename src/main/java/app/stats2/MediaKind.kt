package app.stats2

/** The stats cards an AI explanation is written for: the genre bar chart, the genre donut and the headline numbers. */
enum class MediaKind {
    BAR,
    DONUT,
    CARDS,
}
