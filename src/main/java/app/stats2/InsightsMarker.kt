package app.stats2

/** State of the AI explanation under a stats card: loading, empty, or [Ready] with its text. */
interface InsightsMarker

/** The explanation is being requested. */
data object ExplanationLoading : InsightsMarker

/** No explanation is available for the card. */
data object ExplanationEmpty : InsightsMarker

/** The card has nothing to chart, so no explanation is asked for. */
data object ExplanationNone : InsightsMarker
