package app.flow.ops

/** A [() -> Long] that returns the current system time. */
class CurrentTimeMillis : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
    /**
     * Shared instance so callers need not allocate one each time.
     */
    companion object { val clock = CurrentTimeMillis() }
}
