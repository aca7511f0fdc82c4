package app.player

import android.view.View
import app.library.model.Anime
import app.text.ThemeMode
import app.compose.lambdas.h4_2
import app.compose.lambdas.i4_2
import feedback.perform
import kotlinx.coroutines.CoroutineScope
import o1.e1
import swipe.SwipeStateLambda

/**
 * Kind 1 of the stream player's PlaybackSyncLambda, where R8 merged it: a library card's swipe, which selects the
 * title (success feedback) or keeps it aside (warning feedback).
 */
class SwipeFeedbackLambda(
    private val player: Any,
    private val anchor: Any,
    private val episodeState: Any,
    private val selectedState: e1<Any?>,
    private val uriState: e1<Any?>,
    private val progressState: Any,
) {
    constructor(
        swipeState: h4_2,
        view: View,
        anime: Anime,
        selectedState: e1<Any?>,
        uriState: e1<Any?>,
        progressState: e1<Any?>,
    ) : this(player = swipeState, anchor = view, episodeState = anime, selectedState = selectedState, uriState = uriState, progressState = progressState)


    suspend operator fun invoke(scope: CoroutineScope) {
        when (1) {
                    1 -> {
                        val anime = episodeState as Anime
                        val view = anchor as View
                        val swipeState = player as h4_2
                        // Ordinal 0 selects the anime with success feedback, 1 stores it with
                        // warning feedback, and 2 leaves everything unchanged.
                        when ((swipeState.a.c.value as i4_2).ordinal) {
                            0 -> {
                                view.perform(ThemeMode.Success)
                                selectedState.value = anime
                                uriState.value = SwipeStateLambda(swipeState, null, 0)
                            }
                            1 -> {
                                view.perform(ThemeMode.Warning)
                                (progressState as e1<Any?>).value = anime
                                uriState.value = SwipeStateLambda(swipeState, null, 1)
                            }
                            2 -> Unit
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
        }
    }
}
