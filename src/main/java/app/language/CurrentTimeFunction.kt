/*
 * Wall-clock milliseconds as a function value, which the subtitle repository uses to age its
 * cached login.
 */
package app.language

internal object CurrentTimeFunction : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
