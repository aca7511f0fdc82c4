/*
 * Values live in a snapshot-state map, wrapped as Dp, so Compose reads of it observe changes.
 */
package app.player2

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.unit.Dp

/**
 * Aggregates registered intensities (owner -> intensity) and reports the strongest one.
 */
internal object ScaleRegistry {
    @JvmField
    val registry = SnapshotStateMap<Any, Dp>()

    fun register(owner: Any, intensity: Float) {
        // A zero or negative intensity removes the owner instead.
        if (intensity <= 0f) {
            unregister(owner)
        } else if (registry[owner]?.let { it.value == intensity } != true) {
            registry[owner] = Dp(intensity)
        }
    }

    @JvmStatic
    fun unregister(owner: Any) {
        if (owner in registry) registry -= owner
    }

    fun maxValue(): Float = registry.values.maxOrNull()?.value ?: 0f
}
