/*
 * Chooses where a swiped page settles after a drag ends, by comparing the current offset with two
 * thresholds. Past the next threshold it animates to the next page; past the previous threshold it
 * launches a coroutine for the previous page; in every other case it launches a reset of the
 * offset.
 */
package app.draw

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Decides where a swiped page settles once the drag ends: the next page, the previous page,
 * or back to its resting offset.
 */
class SwipeSettleAction(
    @JvmField val offset: a0.d_2,
    @JvmField val nextThreshold: Float,
    @JvmField val previousThreshold: Float,
    @JvmField val pages: o1.e1<*>,
    @JvmField val scope: CoroutineScope,
    @JvmField val currentPage: o1.e1<*>,
    @JvmField val view: View,
    @JvmField val distance: Float
) : () -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        val offset = this.offset
        val position = (offset.d() as Number).toFloat()
        val limit = -nextThreshold
        if (position < limit) {
            if ((pages.value as List<*>).size > 1) {
                SwipeablePagerKt.animatePageChange(distance, 1, offset, view, scope, currentPage, pages)
                return Unit
            }
        }
        // The offset is read again here, not reused from position, before being compared with
        // previousThreshold.
        if ((offset.d() as Number).toFloat() > previousThreshold) {
            if ((pages.value as List<*>).size > 1) {
                scope.launch(block = PreviousPageCoroutine(view, offset, distance, pages, null, 0) as suspend CoroutineScope.() -> Unit)
                return Unit
            }
        }
        // This path is also reached when a threshold was crossed but the page list had one entry
        // or none.
        scope.launch(block = OffsetResetCoroutine(0, offset, null) as suspend CoroutineScope.() -> Unit)
        return Unit
    }
}
