/*
 * Supplies the system default time zone, read anew on each call.
 */
package app.releases

import java.time.ZoneId

internal object ZoneIdSupplier : () -> ZoneId {
    override fun invoke() = ZoneId.systemDefault()
}
