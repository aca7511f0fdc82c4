package app.flow.ops

/** How the translation of one manga page ended: [ReadyOutcome] or [FailedOutcome]. */
sealed interface Outcome

/** The step at which a page's translation failed. */
enum class FailureReason { PAGE_LOAD, ANALYSIS, TRANSLATION }
