package app.skip

/** A seek the autoskip decided on: why ([reason]) and where to ([targetMs]). */
data class SkipSeekDecision(
    val reason: String,
    val targetMs: Long,
)
