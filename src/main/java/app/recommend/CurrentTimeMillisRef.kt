/*
 * Supplies the current wall-clock time in milliseconds as a callable function.
 */
package app.recommend

internal object CurrentTimeMillisRef : () -> Long {

    override fun invoke(): Long {
        return System.currentTimeMillis()
    }
}
