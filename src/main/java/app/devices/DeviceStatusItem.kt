/*
 * Supplies the device status header as parameterless lazy item content. It forwards the compact,
 * enabled and empty flags and a description of the active device to DeviceStatus.
 */
package app.devices

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.cast.ActiveConnection
import app.cast.Connection
import app.cast.NamedItem

internal class DeviceStatusItem(
    val compact: Boolean,
    val enabled: Boolean,
    val items: List<NamedItem>,
    val connection: Connection,
    val connectedState: MutableState<Boolean>,
) : @Composable LazyItemScope.() -> Unit {
    /**
     * The active device is a format-to-title pair only when the connection is an ActiveConnection,
     * and null otherwise; the title is null when the connection has no item. Empty is true exactly
     * when items has no entries.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The connected argument gets the state value, so it is true while the state is
        // true.
        DeviceStatus(compact = compact, active = enabled, empty = items.isEmpty(), connected = connectedState .value, activeDevice = if (connection is ActiveConnection) connection.format to connection.item ?.title else null)
    }
}
