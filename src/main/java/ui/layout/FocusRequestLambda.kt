package ui.layout

import android.graphics.Rect
import focus.FocusBounds
import focus.FocusEvent
import focus.FocusOwnerImpl
import focus.FocusTraversal
import kotlin.jvm.internal.Lambda
import node.ComposeHelper
import node.ViewHelper
import platform.AndroidOwner

/**
 * Focus callback for a [Color2] node.
 *
 * Kind 0 moves Android focus into the node's view and cancels the focus event when the view
 * does not take it; any other kind only resolves the node's view.
 */
class FocusRequestLambda(@JvmField val node: Color2, @JvmField val kind: Int) :
    Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(receiver: Any?) {
        when (kind) {
            0 -> {
                with(node) {
                    val event = receiver as FocusEvent
                    val view = InteropViews.hostViewOf(this)
                    // Do not handle the focus search if the view or one of its children is
                    // currently focused.
                    if (!view.isFocused && !view.hasFocus()) {
                        // requireOwner must return an AndroidOwner whose focusOwner is a
                        // FocusOwnerImpl; otherwise the casts throw.
                        val focusManager =
                            (ComposeHelper.requireOwner(this) as AndroidOwner).focusOwner
                        val viewRoot = ViewHelper.requireView(this)
                        val direction = FocusTraversal.toAndroidDirection(event.requestedDirection)
                        // Screen offsets of the root view and this view. Every edge of the focused
                        // rect is shifted by (root - view).
                        val (rootViewX, rootViewY) = IntArray(2).apply { viewRoot.getLocationOnScreen(this) }
                        val (focusedViewX, focusedViewY) = IntArray(2).apply { view.getLocationOnScreen(this) }

                        val activeNode = FocusBounds.findActiveNode((focusManager as FocusOwnerImpl).rootNode)
                        // With no active focus node the rect is null, and requestFocus receives
                        // null.
                        val focusedRect = if (activeNode != null) FocusBounds.focusRect(activeNode) else null

                        // Example: root at (0,100), view at (40,300), rect left 50, top 250 gives
                        // left 10, top 50.
                        val rect = if (focusedRect != null) {
                            Rect(
                                focusedRect.left.toInt() + rootViewX - focusedViewX,
                                focusedRect.top.toInt() + rootViewY - focusedViewY,
                                focusedRect.right.toInt() + rootViewX - focusedViewX,
                                focusedRect.bottom.toInt() + rootViewY - focusedViewY
                            )
                        } else {
                            null
                        }

                        // Cancelling the event tells the caller that focus did not move into the
                        // view.
                        if (!FocusTraversal.requestFocus(view, direction, rect)) {
                            // Request focus was not handled.
                            event.cancelled = true
                        }
                    }
                }
            }
            else -> {
                with(node) {
                    InteropViews.hostViewOf(this)
                }
            }
        }
    }
}
