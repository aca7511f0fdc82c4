package app.player

import android.net.Uri
import android.view.View
import androidx.media3.exoplayer.ExoPlayer
import app.library.model.Anime
import app.text.ThemeMode
import com.example.myapplication.localplayer.model.LocalEpisode
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.source.VetroVideo
import e6.g_2
import feedback.perform
import app.compose.lambdas.h4_2
import app.compose.lambdas.i4_2
import kotlinx.coroutines.CoroutineScope
import o1.e1
import o1.k1_2
import swipe.SwipeStateLambda

/**
 * One class holding three behaviours chosen by kind; each constructor stores its values in the
 * shared slots in its own order, so the casts in invoke must match that constructor.
 */
class PlaybackSyncLambda private constructor(
    private val kind: Int,
    private val player: Any,
    private val anchor: Any,
    private val episodeState: Any,
    private val selectedState: e1<Any?>,
    private val uriState: e1<Any?>,
    private val progressState: Any,
) {
    constructor(
        player: ExoPlayer,
        anchor: k1_2,
        selectedState: e1<Any?>,
        uriState: e1<Any?>,
        progressState: e1<Any?>,
        episodeState: e1<Any?>,
    ) : this(0, player, anchor, episodeState, selectedState, uriState, progressState)

    constructor(
        swipeState: h4_2,
        view: View,
        anime: Anime,
        selectedState: e1<Any?>,
        uriState: e1<Any?>,
        progressState: e1<Any?>,
    ) : this(1, swipeState, view, anime, selectedState, uriState, progressState)

    constructor(
        items: List<LocalEpisode>,
        title: String,
        anchor: k1_2,
        selectedState: e1<Any?>,
        uriState: e1<Any?>,
        player: ExoPlayer,
    ) : this(2, player, anchor, title, selectedState, uriState, items)

            suspend operator fun invoke(scope: CoroutineScope) {
                when (kind) {
                    0 -> {
                        val exo = player as ExoPlayer
                        // Seeks only once per player, episode index and selected video.
                        val id = "${System.identityHashCode(exo)}:${(anchor as k1_2).h()}:${(selectedState.value as VetroVideo).url}:${(selectedState.value as VetroVideo).tag}"
                        if (uriState.value != id) {
                            val restored = ((progressState as e1<*>).value as EpisodePlaybackProgress?)
                                ?.takeUnless { it.completed || it.positionMs <= 0L }
                                ?.positionMs
                            // A pending explicit position in episodeState wins over the saved
                            // progress.
                            val override = ((episodeState as e1<Any?>).value as Long?) ?: restored
                            // The key is recorded only once progress or an override exists, so an
                            // attempt before progress loads is retried later.
                            if (override != null || (progressState as e1<*>).value != null) {
                                uriState.value = id
                                (episodeState as e1<Any?>).value = null
                                override?.let { (exo as g_2).f1(5, it) }
                            }
                        }
                    }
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
                    else -> {
                        // In kind 2 the anchor index may lie past the list, so item fields fall
                        // back to defaults.
                        val items = progressState as List<LocalEpisode>
                        val anchorItem = items.getOrNull((anchor as k1_2).h())
                        (selectedState.value as PlaybackSession?)?.update(
                            (episodeState as String).ifBlank { anchorItem?.displayName.orEmpty() },
                            PlaybackSession.episodeLabel(anchorItem?.season, anchorItem?.episodeNumber ?: (anchor.h() + 1), false),
                            uriState.value as Uri?,
                            anchor.h() > 0,
                            anchor.h() < items.lastIndex,
                            PlaybackControlAction(player as ExoPlayer, 1),
                            PlaybackControlAction(player as ExoPlayer, 2),
                        )
                    }
                }
            }
        }
