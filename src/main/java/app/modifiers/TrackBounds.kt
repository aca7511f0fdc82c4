package app.modifiers

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import app.gestures.CardBoundsState

/** Keeps [state] at this element's bounds in the window after each layout. */
fun Modifier.trackBounds(state: CardBoundsState): Modifier = onGloballyPositioned { state.bounds = it.boundsInWindow() }
