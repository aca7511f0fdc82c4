/*
 * Returns a modifier that handles taps and long presses and scales the element while it is
 * pressed. The scale and the clicks share one interaction source, so the pressed state that drives
 * the scale comes from the same touches the clicks handle.
 */
package app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/** Clickable (and long-clickable) with no ripple; the element shrinks to [pressedScale] while pressed. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.pressScaleClickable(pressedScale: Float = 0.96f, onLongClick: (() -> Unit)? = null, onClick: () -> Unit): Modifier {
    // Remembered so the same source survives recomposition; a new source on each pass would lose
    // the pressed state.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // Animates between 1f and pressedScale rather than jumping, e.g. from 1f to 0.96f on press and
    // back on release.
    val scale by animateFloatAsState(if (pressed) pressedScale else 1f, label = "pressScale")
    return graphicsLayer {
        scaleX = scale
        scaleY = scale
    }.combinedClickable(interactionSource = interaction, indication = null, onLongClick = onLongClick, onClick = onClick)
}
