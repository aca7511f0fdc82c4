/*
 * Supplies the current wall-clock time in epoch milliseconds as a function.
 */
package app.releases

internal object CurrentTimeSupplier : () -> Long {
    override fun invoke() = System.currentTimeMillis()
}
