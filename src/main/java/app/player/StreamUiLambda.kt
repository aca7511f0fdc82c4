package app.player

import androidx.media3.exoplayer.ExoPlayer
import app.language.CycleLanguage
import app.language.DownloadState
import app.language.IdleAction
import app.language.OpenState
import app.language.OpenSubtitlesOffer
import app.language.OpenSubtitlesUiState
import app.language.Page
import app.language.ReplayAction
import app.language.ResumeAction
import app.language.RetryAction
import app.language.StopAction
import app.language.SubtitleRequestAction
import app.media.MediaRef
import app.media.util.computeSlideTransition
import app.media.util.interpolateStartState
import app.nav.transition.BackSwipeState
import app.nav.transition.EasingCurves
import app.nav.transition.PreviewLayer
import app.nav.transition.SwipePhase
import app.nav.transition.canHandleBack
import app.nav.transition.drawBackPreview
import app.nav.transition.drawPredictiveBack
import app.player3.SubtitleOption
import app.ui.NavTransitionState
import app.ui.ScoreRepository
import l2.GraphicsLayerScope
import o1.c3_2
import o1.e1
import y8.i_2
import y8.n
import z.s0_2

// mode selects which of the three constructors built this instance and thus which body runs
class StreamUiLambda : Function1<Any?, Any?> {
    private var callback: Any? = null

    private var layerState: Any? = null

    private var playerRef: Any? = null

    private var visibilityRef: Any? = null

    private var sliderState: Any? = null

    private var trackState: Any? = null

    private var offsetState: Any? = null

    private var mode: Int = 0

    constructor(
        element: Function1<Any?, Unit>,
        layer: ExoPlayer,
        ref: () -> Unit,
        state: Function2<Any?, Boolean, Unit>,
        flow: OpenSubtitlesUiState,
        animation: Function1<OpenSubtitlesOffer, Unit>,
        scope: e1<Any?>,
    ) {
        this.callback = element
        this.playerRef = layer
        this.visibilityRef = ref
        this.sliderState = state
        this.trackState = flow
        this.layerState = animation
        this.offsetState = scope
        this.mode = 0
    }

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
     * A mode value other than 0 or 1 runs the mode 2 body, so the argument must match the
     * constructor that set the mode or the cast throws.
     */
    override fun invoke(context: Any?): Any? = when (mode) {
        0 -> invoke_0(context as SubtitleOption)
        1 -> invoke_1(context as GraphicsLayerScope)
        else -> invoke_2(context as GraphicsLayerScope)
    }

    private fun invoke_0(track: SubtitleOption) {
        val results = track.trackIndex
        val trackGroup = track.groupIndex
        val label = track.externalKey
        val pageState = (callback as Function1<Any?, Any>)
        val playerState = (playerRef as ExoPlayer)
        val uriState = (visibilityRef as Function0<Unit>)
        val sourceState = (sliderState as Function2<Any?, Any?, Unit>)
        val openState = (trackState as OpenSubtitlesUiState)
        val enabledState = (layerState as Function1<Any?, Any>)
        val currentState = (offsetState as e1<Any?>)
        // Known action strings map to fixed actions; "page:" and "download:" prefixes name an enum
        // constant, and valueOf throws on an unknown suffix. Any other string becomes IdleAction,
        // which does nothing below.
        val subtitleAction = when (val action = track.action) {
            null -> null
            "delete" -> StopAction
            "language" -> CycleLanguage
            "show" -> ReplayAction
            "stop" -> RetryAction
            "generate" -> SubtitleRequestAction
            "cancel" -> ResumeAction
            else -> {
                if (action.startsWith("page:")) {
                    OpenState(Page.valueOf(action.removePrefix("page:")))
                } else {
                    if (action.startsWith("download:")) {
                        DownloadState(MediaRef.valueOf(action.removePrefix("download:")))
                    } else {
                        IdleAction
                    }
                }
            }
        }
        when {
            // Opening a page only switches the menu page; the action callback is not called for
            // it.
            subtitleAction is OpenState -> currentState.value = subtitleAction.page
            subtitleAction == IdleAction -> Unit
            subtitleAction != null -> {
                pageState.invoke(subtitleAction)
                // The replay action also turns off text tracks (track type 3) in the player, so
                // the player's own subtitles do not show beside the replayed ones.
                if (subtitleAction == ReplayAction) {
                    val parameters = playerState.trackSelectionParameters
                    val override = parameters.buildUpon()
                    override.setTrackTypeDisabled(3, true)
                    val configuredOverride = override.build()
                    playerState.trackSelectionParameters = configuredOverride
                }
            }

            // The actions above are checked first, so an option that carries an action is never
            // treated as "off", external or a plain track.
            track.isOff -> {
                val parameters = playerState.trackSelectionParameters
                val override = parameters.buildUpon()
                override.setTrackTypeDisabled(3, true)
                val configuredOverride = override.build()
                playerState.trackSelectionParameters = configuredOverride
                uriState()
                sourceState.invoke(null, true)
            }

            label != null -> {
                // External subtitles are matched by file id as a string; with no matching offer
                // only the visibility callback runs.
                val offer = openState.offers.firstOrNull { it.fileId.toString() == label }
                if (offer != null) {
                    enabledState.invoke(offer)
                }
                uriState()
            }

            else -> {
                // A plain track is selected by group and track index, and its language is reported
                // with false, where the "off" branch passes null and true.
                PlayerUi.selectTrack(playerState, trackGroup, results)
                uriState()
                sourceState.invoke(PlayerUi.getTrackLanguage(playerState, trackGroup, results), false)
            }
        }
        // Any option that does not keep the menu open sends the menu back to the root page, even
        // after a page switch.
        if (!track.keepsMenuOpen) currentState.value = Page.ROOT
    }

    private fun invoke_1(canvasState: GraphicsLayerScope) {
        val previewLayer = (layerState as PreviewLayer)
        val navState = (playerRef as NavTransitionState)
        val bannerController = (visibilityRef as n)
        val entryState = (callback as Function1<Any?, Any?>)
        val swipeState = (sliderState as c3_2<Float>)
        val incomingLayer = (trackState as PreviewLayer)
        val restoreLayer = (offsetState as PreviewLayer)
        if (navState.canHandleBack(bannerController, entryState)) {
            // the layer size is packed as the bit patterns of two floats
            val previewWidth = Float.fromBits((canvasState.e() shr 32).toInt())
            val previewHeight = Float.fromBits((canvasState.e() and 0xffffffffL).toInt())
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
        if (entryState.phase.value == s0_2.PostExit) {
            val fraction = progressState.value
            // Progress at or below 5e-4 counts as not started, so no frame is drawn.
            if (fraction > 5e-4f) {
                val entryStack = navState.b.h.value as List<*>
                val predictiveTransition = BackSwipeState.getState() == SwipePhase.Dragging
                // While this entry is still in the back stack nothing is drawn, unless a
                // predictive drag is running and the entry is on top.
                if (entryStack.contains(dialogState) && (!predictiveTransition || entryStack.lastOrNull() != dialogState)) return
                // the layer size is packed as the bit patterns of two floats
                val previewWidth = Float.fromBits((canvasState.e() shr 32).toInt())
                val previewHeight = Float.fromBits((canvasState.e() and 0xffffffffL).toInt())
                val layerAlpha = canvasState.a()
                if (previewWidth > 0f && previewHeight > 0f) {
                    if (predictiveTransition) {
                        computeSlideTransition(toFrame, fromFrame, previewWidth, previewHeight, layerAlpha, BackSwipeState.commitFlag.value, EasingCurves.remapProgress(fraction), BackSwipeState.progressAnim.h())
                    } else {
                        val chromeProgress = if (BackSwipeState.getState() == SwipePhase.Committing) {
                            // Capped below 1 so the divisor in the later chrome phase never
                            // reaches zero.
                            BackSwipeState.scaleAnim.h().coerceIn(0f, 0.999f)
                        } else {
                            0f
                        }
                        val offsetX = if (chromeProgress > 0f) BackSwipeState.offsetAnim.h() else 0f
                        computeSlideTransition(backFrame, fromFrame, previewWidth, previewHeight, layerAlpha, BackSwipeState.commitFlag.value, EasingCurves.remapProgress(chromeProgress), offsetX)
                        // Rescales the remaining progress after the chrome part to 0..1; for
                        // example fraction 0.6 with chrome 0.2 gives 0.4 / 0.8 = 0.5.
                        val chromePhase = ((fraction - chromeProgress) / (1f - chromeProgress)).coerceIn(0f, 1f)
                        interpolateStartState(toFrame, backFrame, previewWidth, previewHeight, layerAlpha, chromePhase, true)
                    }
                    canvasState.drawBackPreview(toFrame, previewWidth)
                }
            }
        }
    }
}
