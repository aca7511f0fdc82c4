package app.player

import app.media.util.computeSlideTransition
import app.media.util.interpolateStartState
import app.nav.transition.BackSwipeState
import app.nav.transition.EasingCurves
import app.nav.transition.PreviewLayer
import app.nav.transition.SwipePhase
import app.nav.transition.canHandleBack
import app.nav.transition.drawBackPreview
import app.nav.transition.drawPredictiveBack
import app.ui.NavTransitionState
import app.ui.ScoreRepository
import l2.GraphicsLayerScope
import o1.c3_2
import y8.i_2
import y8.n
import z.s0_2

/**
 * Modes 1 and 2 of the stream player's StreamUiLambda, where R8 merged them: the navigation's predictive-back
 * preview drawn in a graphics layer (the entry leaving, and the one coming back).
 */
class BackPreviewLambda : Function1<Any?, Any?> {
    /**
     * These seven fields are untyped and mean different things in each mode; for instance
     * layerState holds a PreviewLayer in mode 1 but a float state in mode 2, so any change to a
     * constructor must match the casts in the matching invoke_ method.
     */
    private var callback: Any? = null

    private var layerState: Any? = null

    private var playerRef: Any? = null

    private var visibilityRef: Any? = null

    private var sliderState: Any? = null

    private var trackState: Any? = null

    private var offsetState: Any? = null

    /**
     * Set only by the constructors, to 1 or 2; invoke treats any value other than 1 as mode 2.
     */
    private var mode: Int = 0

    /**
     * Mode 1: detail is the preview layer drawn at the end, snap the incoming layer and event the
     * restore layer, in the order invoke_1 reads them.
     */
    constructor(
        detail: PreviewLayer,
        repo: NavTransitionState,
        scope: n,
        item: Function1<Any?, Any?>,
        channel: ScoreRepository,
        snap: PreviewLayer,
        event: PreviewLayer,
    ) {
        this.layerState = detail
        this.playerRef = repo
        this.visibilityRef = scope
        this.callback = item
        this.sliderState = channel
        this.trackState = snap
        this.offsetState = event
        this.mode = 1
    }

    /**
     * Mode 2: element is the entry whose phase is checked, context the progress state, title the
     * entry looked up in the stack, and snap, event and callback become the to, from and back
     * frames.
     */
    constructor(
        element: NavTransitionState,
        context: ScoreRepository,
        item: n,
        title: i_2,
        snap: PreviewLayer,
        event: PreviewLayer,
        callback: PreviewLayer,
    ) {
        this.callback = element
        this.layerState = context
        this.playerRef = item
        this.visibilityRef = title
        this.sliderState = snap
        this.trackState = event
        this.offsetState = callback
        this.mode = 2
    }

    /**
     * A context that isn't a GraphicsLayerScope fails here with a ClassCastException.
     */
    override fun invoke(context: Any?): Any? = when (mode) {
        1 -> invoke_1(context as GraphicsLayerScope)
        else -> invoke_2(context as GraphicsLayerScope)
    }

    private fun invoke_1(canvasState: GraphicsLayerScope) {
        val previewLayer = (layerState as PreviewLayer)
        val navState = (playerRef as NavTransitionState)
        val bannerController = (visibilityRef as n)
        val entryState = (callback as Function1<Any?, Any?>)
        val swipeState = (sliderState as c3_2<Float>)
        val incomingLayer = (trackState as PreviewLayer)
        val restoreLayer = (offsetState as PreviewLayer)
        // When canHandleBack refuses, this mode neither sets layer values nor draws.
        if (navState.canHandleBack(bannerController, entryState)) {
            // the layer size is packed as the bit patterns of two floats
            val previewWidth = Float.fromBits((canvasState.e() shr 32).toInt())
            val previewHeight = Float.fromBits((canvasState.e() and 0xffffffffL).toInt())
            // Both sides must be positive; a layer of width or height 0 draws nothing.
            if (previewWidth > 0f && previewHeight > 0f) {
                drawPredictiveBack(swipeState, incomingLayer, previewLayer, restoreLayer, previewWidth, previewHeight, canvasState.a())
                canvasState.drawBackPreview(previewLayer, previewWidth)
            }
        }
    }

    private fun invoke_2(canvasState: GraphicsLayerScope) {
        val entryState = (callback as NavTransitionState)
        val progressState = (layerState as c3_2<Float>)
        val navState = (playerRef as n)
        val dialogState = (visibilityRef as i_2)
        val toFrame = (sliderState as PreviewLayer)
        val fromFrame = (trackState as PreviewLayer)
        val backFrame = (offsetState as PreviewLayer)
        // Only the entry in its PostExit phase draws; in any other phase this mode leaves the
        // layer alone.
        if (entryState.phase.value == s0_2.PostExit) {
            val fraction = progressState.value
            // Progress at or below 5e-4 counts as none, so a fraction of 0.0004 draws nothing.
            if (fraction > 5e-4f) {
                val entryStack = navState.b.h.value as List<*>
                val predictiveTransition = BackSwipeState.getState() == SwipePhase.Dragging
                // Skips when the dialog entry is on the stack, except during a drag with it on
                // top; e.g. with stack [A, D] and D the dialog it draws only while dragging, and
                // with [D, A] it never draws.
                if (entryStack.contains(dialogState) && (!predictiveTransition || entryStack.lastOrNull() != dialogState)) return
                // the layer size is packed as the bit patterns of two floats
                val previewWidth = Float.fromBits((canvasState.e() shr 32).toInt())
                val previewHeight = Float.fromBits((canvasState.e() and 0xffffffffL).toInt())
                val layerAlpha = canvasState.a()
                if (previewWidth > 0f && previewHeight > 0f) {
                    // During a drag the to frame follows the from frame, with the fraction
                    // remapped and the progress animation's value passed last.
                    if (predictiveTransition) {
                        computeSlideTransition(toFrame, fromFrame, previewWidth, previewHeight, layerAlpha, BackSwipeState.commitFlag.value, EasingCurves.remapProgress(fraction), BackSwipeState.progressAnim.h())
                    } else {
                        // Outside a drag the chrome progress is the scale animation's value only
                        // while committing, capped at 0.999 so the division below never has 1 − 1
                        // = 0 as its divisor.
                        val chromeProgress = if (BackSwipeState.getState() == SwipePhase.Committing) {
                            BackSwipeState.scaleAnim.h().coerceIn(0f, 0.999f)
                        } else {
                            0f
                        }
                        // The offset animation is used only once chrome progress has started;
                        // otherwise the back frame gets offset 0.
                        val offsetX = if (chromeProgress > 0f) BackSwipeState.offsetAnim.h() else 0f
                        computeSlideTransition(backFrame, fromFrame, previewWidth, previewHeight, layerAlpha, BackSwipeState.commitFlag.value, EasingCurves.remapProgress(chromeProgress), offsetX)
                        // Rescales what is left of the fraction past the chrome progress: fraction
                        // 0.6 with chromeProgress 0.2 gives 0.4 / 0.8 = 0.5, and with
                        // chromeProgress 0 the phase equals the fraction.
                        val chromePhase = ((fraction - chromeProgress) / (1f - chromeProgress)).coerceIn(0f, 1f)
                        interpolateStartState(toFrame, backFrame, previewWidth, previewHeight, layerAlpha, chromePhase, true)
                    }
                    // Both branches end by drawing the to frame at the layer's width.
                    canvasState.drawBackPreview(toFrame, previewWidth)
                }
            }
        }
    }
}
