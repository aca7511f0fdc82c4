package app.gestures

import androidx.compose.ui.geometry.Rect

/** Where a card was last laid out in the window, handed to its long-press (the favourites' cards). */
class CardBoundsState {
    var bounds: Rect = Rect.Zero
}
