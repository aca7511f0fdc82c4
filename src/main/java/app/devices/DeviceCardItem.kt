/*
 * Renders one lazy-list entry per index into devices. It looks up the device at that index and
 * compares its key with the connected and connecting keys. It then passes DeviceCard an icon
 * chosen by device kind, a status subtitle and a click callback bound to that device.
 */
package app.devices

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.cast.DeviceKind
import app.cast.NamedItem
import com.phnem.vetro.R

internal class DeviceCardItem(
    val devices: List<NamedItem>,
    val connectedKey: String?,
    val connectingKey: String?,
    val localized: Boolean,
    val lastUsed: NamedItem?,
    val onClick: (NamedItem) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Indexes devices directly, so the list must be built with a count equal to devices.size.
        val device = devices[index]
        val isConnected = device.key == connectedKey
        val isConnecting = device.key == connectingKey
        DeviceCard(
            iconRes = when (device.kind) {
                DeviceKind.TV -> R.drawable.ph_television_simple
                DeviceKind.HDMI -> R.drawable.ph_hard_drive
                DeviceKind.AIRPLAY -> R.drawable.ph_screencast
                DeviceKind.BLUETOOTH -> R.drawable.ph_speaker_high
                DeviceKind.OPEN -> R.drawable.ph_monitor_play
            },
            title = device.title,
            subtitle = when {
                // Connecting is checked first, so a device whose key matches both keys shows the
                // connecting text, not the connected one.
                isConnecting -> if (localized) "Подключение…" else "Connecting…"
                // The subtitle text uses the first record's device name, so records must not be
                // empty.
                isConnected -> (if (localized) "Подключено · " else "Connected · ") + device.records.first().device.name
                device.key == lastUsed?.key -> (if (localized) "Последнее · " else "Last used · ") + device.records.first().device.name
                else -> device.records.first().device.name
            },
            connected = isConnected,
            connecting = isConnecting,
            onClick = { onClick(device) },
            modifier = with(scope) { Modifier.animateItem() },
        )
    }
}
