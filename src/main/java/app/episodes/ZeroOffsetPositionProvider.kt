/*
 * Ignores the anchor bounds, window size, layout direction and content size, and always returns 0L
 * as the popup position.
 */
package app.episodes

import b4.IntRect
import b4.LayoutDirection
import f4.PopupPositionProvider

class ZeroOffsetPositionProvider : PopupPositionProvider {

    override fun calculatePosition(anchorBounds: IntRect, windowSize: Long, layoutDirection: LayoutDirection, popupContentSize: Long): Long {
        return 0L
    }
}
