/*
 * Handles a pick from the subtitle menu by turning the chosen SubtitleOption into one of four
 * outcomes: a menu action, a page change, a downloadable subtitle offer, or an embedded track
 * chosen on the player. The constructor stores its seven collaborators in untyped fields, and
 * invoke_0 casts them back before use. The option's action string is checked first; when it maps
 * to an action, the off flag, external key and track indexes are ignored. Finally the menu goes
 * back to the root page unless the option asks to stay open.
 */
package app.player

import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.runtime.MutableState
import app.language.CycleLanguage
import app.language.DownloadModel
import app.language.IdleAction
import app.language.Open
import app.language.OpenSubtitlesUi
import app.language.Page
import app.language.ReplayAction
import app.language.ResumeAction
import app.language.RetryAction
import app.language.StopAction
import app.language.SubtitleOffer
import app.language.SubtitleRequestAction
import app.media.MediaRef
import app.player3.SubtitleOption

// The subtitle menu's pick (the two predictive-back drawings R8 merged in as modes 1 and 2 stand in BackPreviewLambda)
@Suppress("UNCHECKED_CAST")
class StreamUiLambda : Function1<Any?, Any?> {
    private var callback: Any? = null

    private var layerState: Any? = null

    private var playerRef: Any? = null

    private var visibilityRef: Any? = null

    private var sliderState: Any? = null

    private var trackState: Any? = null

    private var offsetState: Any? = null

    private var mode: Int = 0

    /**
     * Field names don't follow their arguments: callback gets element, layerState gets animation,
     * playerRef gets layer, visibilityRef gets ref, sliderState gets state, trackState gets flow,
     * and offsetState gets the menu page state.
     */
    constructor(
        element: Function1<Any?, Unit>,
        layer: ExoPlayer,
        ref: () -> Unit,
        state: Function2<Any?, Boolean, Unit>,
        flow: OpenSubtitlesUi,
        animation: Function1<SubtitleOffer, Unit>,
        scope: MutableState<Any?>,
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

    /** The argument is the subtitle option picked. */
    override fun invoke(context: Any?): Any? = invoke_0(context as SubtitleOption)

    private fun invoke_0(track: SubtitleOption) {
        val results = track.trackIndex
        val trackGroup = track.groupIndex
        val label = track.externalKey
        val pageState = (callback as Function1<Any?, Any>)
        val playerState = (playerRef as ExoPlayer)
        val uriState = (visibilityRef as Function0<Unit>)
        val sourceState = (sliderState as Function2<Any?, Any?, Unit>)
        val openState = (trackState as OpenSubtitlesUi)
        val enabledState = (layerState as Function1<Any?, Any>)
        val currentState = (offsetState as MutableState<Any?>)
        // Fixed words map to fixed actions, so "show" gives ReplayAction. A "page:" or "download:"
        // prefix is stripped and the rest is looked up by name, so "page:ROOT" gives
        // Open(Page.ROOT). Any other text gives IdleAction, which does nothing.
        val subtitleAction = when (val action = track.action) {
            null -> null
            "delete" -> StopAction
            "language" -> CycleLanguage.INSTANCE
            "show" -> ReplayAction
            "stop" -> RetryAction
            "generate" -> SubtitleRequestAction
            "cancel" -> ResumeAction
            else -> {
                if (action.startsWith("page:")) {
                    Open(Page.valueOf(action.removePrefix("page:")))
                } else {
                    if (action.startsWith("download:")) {
                        DownloadModel(MediaRef.valueOf(action.removePrefix("download:")))
                    } else {
                        IdleAction
                    }
                }
            }
        }
        when {
            // An Open action only changes the menu page and is never passed to the action
            // callback.
            subtitleAction is Open -> currentState.value = subtitleAction.page
            subtitleAction == IdleAction -> Unit
            subtitleAction != null -> {
                pageState.invoke(subtitleAction)
                // ReplayAction is the only action that also changes the player: track type 3 (text
                // in Media3) is disabled through buildUpon, because the parameters object can't be
                // changed in place.
                if (subtitleAction == ReplayAction) {
                    val parameters = playerState.trackSelectionParameters
                    val override = parameters.buildUpon()
                    override.setTrackTypeDisabled(3, true)
                    val configuredOverride = override.build()
                    playerState.trackSelectionParameters = configuredOverride
                }
            }

            // Reached only when the option has no action. The off case turns text tracks off and
            // calls the language callback with null and true.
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
                // An offer matches when the string form of its fileId equals the option's external
                // key. If none matches, nothing is opened, but the ref callback still runs.
                val offer = openState.offers.firstOrNull { it.fileId.toString() == label }
                if (offer != null) {
                    enabledState.invoke(offer)
                }
                uriState()
            }

            else -> {
                selectTrack(playerState, trackGroup, results)
                uriState()
                // Unlike the off case, this passes the chosen track's language and false.
                sourceState.invoke(getTrackLanguage(playerState, trackGroup, results), false)
            }
        }
        // This runs after every branch, so a page set by Open is replaced by ROOT unless
        // keepsMenuOpen is true.
        if (!track.keepsMenuOpen) currentState.value = Page.ROOT
    }
}
