/*
 * Packs four unrelated callbacks into one function object: kind, fixed at construction, picks the
 * branch that invoke runs, and each branch reads the three captured values in its own way. Kind 0
 * writes a BookStyle into a SemanticsScope. Kind 1 adds one lazy-list item per page. Kind 2
 * adjusts the activity window behind a View and returns a DiscoveryStopHandle. Any other kind
 * draws an overlay while an Animatable is above a threshold. The argument passed to invoke must
 * match the type its branch casts to, or the cast throws ClassCastException.
 */
package app.animation

import android.app.Activity
import android.view.View
import drawing.DrawScope
import graphics.Color2
import app.log.LazyListScope
import platform.ContextUtils
import app.player.DiscoveryStopHandle
import app.manga.reader.PageItemRenderer
import app.manga.reader.ReadyState
import semantics.SemanticsScope
import state.ComposableLambda
import tasks.SelectionAnchor
import app.ui.Animatable
import app.ui.DisposeCallback

class ComposeLambdaSwitch : (Any?) -> Any? {
    /**
     * Values other than 0, 1 and 2 all reach the drawing branch, not just the 3 set by the second
     * constructor.
     */
    val kind: Int
    val captured1: Any?
    val captured2: Boolean
    val captured3: Boolean

    constructor(captured1: Any?, captured2: Boolean, captured3: Boolean, kind: Int) {
        this.kind = kind
        this.captured1 = captured1
        this.captured2 = captured2
        this.captured3 = captured3
    }

    constructor(captured2: Boolean, captured3: Boolean, progressContent: Animatable) {
        kind = 3
        this.captured2 = captured2
        this.captured3 = captured3
        captured1 = progressContent
    }

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val dock = captured1 as DockUpdater
                val scope = p1 as SemanticsScope
                val offset = dock.offset()
                // captured2 true gives SelectionStart and false gives SelectionEnd; captured3
                // picks Left over Right in the same way.
                val anchor = if (captured2) SelectionAnchor.SelectionStart else SelectionAnchor.SelectionEnd
                // The last flag is false only for the packed "unspecified" offset marker
                scope.set(
                    AlreadyEnough.infoKey,
                    BookStyle(anchor, offset, (if (captured3) DownloadCancelled.Left else DownloadCancelled.Right),
                            (0x7fffffff7fffffffL and offset) != 9205357640488583168L)
                )
                Unit
            }
            1 -> {
                ((captured1 as ReadyState).pages.size).let { readyState ->
                    val renderer = PageItemRenderer(captured1 as ReadyState, captured2, captured3)
                    LazyListScope.items(p1 as LazyListScope, readyState, null, ComposableLambda(renderer, true, -1941833673), 6)
                }
                Unit
            }
            2 -> {
                val context = (captured1 as View).context
                val activity: Activity? = ContextUtils.findActivity(context)
                // The window is null when the View's context does not resolve to an Activity; then
                // no DisposeCallback is made and the handle receives null.
                val window = activity?.window
                var disposeCallback: DisposeCallback? = null
                if (window != null) {
                    disposeCallback = DisposeCallback(window, captured1 as View)
                }
                if (disposeCallback != null) {
                    var booleanResult = false
                    // Only captured2 true with captured3 false requests light appearance; the
                    // other three combinations pass false.
                    if (captured2 && !captured3) { booleanResult = true }
                    disposeCallback.setAppearanceLight(booleanResult)
                }
                DiscoveryStopHandle(disposeCallback, captured2)
            }
            else -> {
                val progress = captured1 as Animatable
                val scope = p1 as DrawScope
                if (captured2 && !captured3) {
                    // Progress at or below 0.001, such as a settled value of 0, draws nothing.
                    if ((progress.currentValue() as Number).toFloat() > 0.001f) {
                        DrawScope.drawRect(scope, Color2.overlay, 0L, 0L, 0.0f, null, 126)
                    }
                }
                Unit
            }
        }
    }
}
