package app.ui

/** kind 0 tests for a positive value, kind 1 for a value of at least 0.6. */
class ThresholdPredicate(private val kind: Int) : suspend (Float) -> Boolean {

    constructor() : this(0)

    /**
     * 0.6 is inclusive, so a value of exactly 0.6 passes.
     */
    override suspend fun invoke(value: Float): Boolean = when (kind) {
        0 -> value > 0f
        else -> value >= 0.6f
    }
}
