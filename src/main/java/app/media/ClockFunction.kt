/*
 * Supplies the current wall-clock time in milliseconds as a shared function.
 */
package app.media

class ClockFunction : () -> Long {
    companion object {
        val CLOCK: Function0<Long> = ClockFunction()
    }

    override fun invoke(): Long {
        return System.currentTimeMillis()
    }
}
