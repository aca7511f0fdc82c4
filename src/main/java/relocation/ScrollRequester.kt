/*
 * Scroll node that answers bring-into-view requests by passing its scroll controller a lambda that
 * computes the target rectangle when called. The rectangle is produced only after the node is
 * attached and has been placed, the viewport's tail node is attached and the bounds provider
 * returns a non-null rect.
 */
package relocation

import geometry.Cache
import app.remote.mapping.ScrollController
import kotlinx.coroutines.coroutineScope
import layout.LayoutCoordinates
import modifier.Node
import node.LayoutNodes
import node.LocalTarget
import node.ViewportTarget
import parent.LayoutListener
import pointer.PointerEvent

class ScrollRequester : Node(), LayoutListener, LocalTarget {

    var scrollState: ScrollController? = null
    var attached = false

    companion object {
        fun findBringIntoViewRequest(
            requester: ScrollRequester,
            target: ViewportTarget,
            boundsProvider: PointerEvent
        ): Cache? {
            // Both checks are needed: isAttached covers attachment, and attached only turns true
            // after onPlaced, so an unplaced node yields null.
            if (!requester.isAttached || !requester.attached) {
                return null
            }
            val coordinator = LayoutNodes.requireCoordinator(requester)
            // A viewport whose tail node is detached yields null instead of a rect.
            val visibleTarget = target.takeIf { it.tailNode().isAttached }
                ?: return null

            val rect = boundsProvider() ?: return null
            return SourceComparator.localRect(
                nodeCoordinates = coordinator,
                viewportTarget = visibleTarget,
                source = rect,
            )
        }
    }

    override suspend fun bringChildIntoView(
        viewportTarget: ViewportTarget,
        source: PointerEvent
    ) {
        // The rect is computed each time the controller calls the lambda, not once here; a null
        // scrollState makes the request do nothing.
        val localRect = { findBringIntoViewRequest(this, viewportTarget, source) }
        coroutineScope {
            scrollState?.bringChildIntoView(localRect)
        }
    }

    override fun shouldAutoInvalidate(): Boolean {
        return false
    }

    /**
     * Marks the node as placed so that findBringIntoViewRequest can return a rectangle.
     */
    override fun onPlaced(coordinates: LayoutCoordinates) {
        attached = true
    }
}
