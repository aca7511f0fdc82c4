/*
 * Handles a measured bounds value by giving light haptic feedback, then publishing a card menu
 * target built from it and raising the visibility flag.
 */
package app.home

import android.view.View
import androidx.compose.runtime.MutableState
import app.cardmenu.CardMenuTarget
import app.geometry.Bounds
import app.haptics.HapticFeedback
import app.library.model.Anime
import app.text.ThemeMode

internal class BoundsListener(
    val v: View,
    val host: BoundsState,
    val width: Int,
    val sizes: Anime,
    val boundsState: MutableState<CardMenuTarget?>,
    val visibleFlag: MutableState<Boolean>
) : (Bounds) -> Unit {
    override fun invoke(bounds: Bounds) {
        HapticFeedback.perform(v, ThemeMode.Light)
        // The target takes the release year from sizes alongside width and bounds.
        boundsState.value = CardMenuTarget(host, true, bounds, width, sizes.releaseYear)
        writeFlag(field = visibleFlag, newValue = true)
    }
}
