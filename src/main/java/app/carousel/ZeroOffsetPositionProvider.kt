/*
 * Popup position provider that always returns a zero offset, whatever the anchor, window or
 * content size.
 */
package app.carousel

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

internal class ZeroOffsetPositionProvider : PopupPositionProvider {

    /**
     * The popup's top-left corner always lands at the window's origin, in either layout direction.
     */
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset = IntOffset.Zero
}
