/*
 * Turns a one-argument callback into a write on a MutableState2. The integer kind picks how the
 * argument is cast or converted before it is stored. A type that does not match the kind throws
 * ClassCastException.
 */
package app.ui.updates

import app.compose.ClickEvent
import app.compose.DismissEvent
import app.player3.ScreenState
import app.value.PointerInput
import toggle.ToggleValues
import sizes.PackedIntSize
import layout.DurationOps
import layout.LayoutCoordinates
import floatstate.FloatState
import floatstate.FloatStateImpl
import geometry.PackedPoint
import graphics.GraphicsLayerScope
import mutable.MutableState2
import paging.Anchors
import player.PlayerView

// Writes a value derived from the callback argument into [state]; [kind] selects the conversion.
class StateSetter(
    private val state: MutableState2,
    private val kind: Int,
) : (Any?) -> Unit {
    /**
     * Any Long passed here gives kind 4, which stores the PointerInput argument as it is.
     */
    constructor(state: MutableState2, @Suppress("UNUSED_PARAMETER") l: Long) : this(state, 4)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> state.value = (value as PointerInput).snapshot()
            // The coordinates are measured against their layout root, and the top-left corner of
            // those bounds is packed into a point.
            1 -> state.value = PackedPoint(
                DurationOps.findRoot(value as LayoutCoordinates)
                    .localBoundsOf(value, true)
                    .topLeft()
            )
            // This is the same as kind 1, but it keeps the bottom-right corner.
            2 -> state.value = PackedPoint(
                DurationOps.findRoot(value as LayoutCoordinates)
                    .localBoundsOf(value, true)
                    .bottomRight()
            )
            3 -> state.value = PackedPoint(
                DurationOps.findRoot(value as LayoutCoordinates)
                    .localBoundsOf(value, true)
                    .topLeft()
            )
            4 -> state.value = value as PointerInput
            5 -> {
                value as PackedPoint
                state.value = 0f
            }
            // Stores onValue while enabled is true and offValue otherwise.
            6 -> state.value = (value as ToggleValues).let {
                if (it.enabled) it.onValue else it.offValue
            }
            7 -> state?.value = value as List<*>
            // Here the state holds a callback rather than a value, and it is called with the
            // point.
            8 -> (state.value as (PackedPoint) -> Unit)(value as PackedPoint)
            9 -> state.value = value as String
            10 -> state.value = value as String
            11 -> state.value = value as String
            12 -> state.value = value as String
            13 -> state.value = ((value as FloatState) as FloatStateImpl).current()
            // Stores the successor, so 4 becomes 5.
            14 -> state.value = (value as Int) + 1
            15 -> state.value = value as LayoutCoordinates
            16 -> state.value = value as LayoutCoordinates
            17 -> state.value = value as Boolean
            18 -> state.value = value as String
            19 -> state.value = value as String
            20 -> state.value = value as String
            21 -> state.value = value as ScreenState
            22 -> state.value = PackedIntSize((value as PackedIntSize).packed)
            23 -> {
                (value as PlayerView).apply {
                    // The screen stays on for as long as the Boolean held in state is true.
                    setResizeMode(0)
                    setKeepScreenOn(state.value as Boolean)
                }
            }
            24 -> {
                val v = value as Float
                (state.value as ((Float) -> Unit)?)?.invoke(v)
            }
            // Reads from the state instead of writing to it, and applies the number as the layer's
            // vertical translation.
            25 -> (value as GraphicsLayerScope).setTranslationY((state.value as Number).toFloat())
            26 -> {
                // Adds the delta to the current number and floors the result at zero, so 3 plus -5
                // gives -2, which is stored as 0.
                val updated = (state.value as Number).toFloat() + (value as Float)
                state.value = if (updated < 0f) 0f else updated
            }
            27 -> {
                val anchor = (value as ClickEvent).target.anchor
                // Resolves the clicked target's anchor against its own end and start.
                state.value = Anchors.resolve(anchor, anchor.end(), anchor.start())
            }
            28 -> {
                value as DismissEvent
                // Any dismissal sets the flag to true, whatever the event contains.
                state.value = true
            }
            else -> state.value = value as LayoutCoordinates
        }
    }
}
