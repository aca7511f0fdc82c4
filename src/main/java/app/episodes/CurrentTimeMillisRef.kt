/*
 * Supplies the current wall-clock time in milliseconds each time it is invoked.
 */
package app.episodes

import kotlin.jvm.functions.Function0

object CurrentTimeMillisRef : Function0<Long> {
    override fun invoke(): Long = System.currentTimeMillis()
}
