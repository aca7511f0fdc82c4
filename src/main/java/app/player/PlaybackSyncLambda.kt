/*
 * Runs one of two coroutine behaviours for an ExoPlayer screen, picked by the kind its constructor
 * sets. Kind 0 seeks the player to a pending or saved position once for each combination of
 * player, episode index and selected video. The other kind pushes a title, an episode label, the
 * URI and whether previous and next are available into the PlaybackSession held in state. Both
 * read and write Compose state objects shared with the caller.
 */
package app.player

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import com.example.myapplication.localplayer.model.LocalEpisode
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.source.VetroVideo
import kotlinx.coroutines.CoroutineScope

/**
 * (Kind 1, a library swipe's feedback that R8 merged in, stands in SwipeFeedbackLambda.)
 * One class holding three behaviours chosen by kind; each constructor stores its values in the
 * shared slots in its own order, so the casts in invoke must match that constructor.
 */
@Suppress("UNCHECKED_CAST")
class PlaybackSyncLambda private constructor(
    private val kind: Int,
    private val player: Any,
    private val anchor: Any,
    private val episodeState: Any,
    private val selectedState: MutableState<Any?>,
    private val uriState: MutableState<Any?>,
    private val progressState: Any,
) {
    /**
     * In kind 0, episodeState holds a pending seek position in milliseconds, uriState holds the
     * key of the last position applied, and progressState holds saved progress.
     */
    constructor(
        player: ExoPlayer,
        anchor: MutableIntState,
        selectedState: MutableState<Any?>,
        uriState: MutableState<Any?>,
        progressState: MutableState<Any?>,
        episodeState: MutableState<Any?>,
    ) : this(0, player, anchor, episodeState, selectedState, uriState, progressState)

    /**
     * The title is stored in the episodeState slot and the list in the progressState slot, so the
     * else branch casts them back to String and List.
     */
    constructor(
        items: List<LocalEpisode>,
        title: String,
        anchor: MutableIntState,
        selectedState: MutableState<Any?>,
        uriState: MutableState<Any?>,
        player: ExoPlayer,
    ) : this(2, player, anchor, title, selectedState, uriState, items)

            suspend operator fun invoke(scope: CoroutineScope) {
                when (kind) {
                    0 -> {
                        val exo = player as ExoPlayer
                        // Seeks only once per player, episode index and selected video.
                        val id = "${System.identityHashCode(exo)}:${(anchor as MutableIntState).intValue}:${(selectedState.value as VetroVideo).url}:${(selectedState.value as VetroVideo).tag}"
                        // A differing key means this player, episode and video have not had a
                        // position applied yet.
                        if (uriState.value != id) {
                            // Saved progress is used only if it is unwatched and positive, so a
                            // positionMs of 0 gives null.
                            val restored = ((progressState as MutableState<*>).value as EpisodePlaybackProgress?)
                                ?.takeUnless { it.isWatched() || it.positionMs <= 0L }
                                ?.positionMs
                            // A pending position wins over saved progress: pending 5000 and saved
                            // 12000 seeks to 5000.
                            val override = ((episodeState as MutableState<Any?>).value as Long?) ?: restored
                            // Saved progress that was skipped as watched still marks the key, so
                            // later calls do nothing; if both are null the key stays unset and the
                            // next invoke tries again.
                            if (override != null || (progressState as MutableState<*>).value != null) {
                                uriState.value = id
                                (episodeState as MutableState<Any?>).value = null
                                // The pending value was cleared just before this, so it is applied
                                // only once.
                                override?.let { exo.seekTo(it) }
                            }
                        }
                    }
                    else -> {
                        val items = progressState as List<LocalEpisode>
                        // An index outside the list gives a null item, so the title falls back to
                        // the blank-checked title and the label uses index plus one (index 2 gives
                        // episode 3); with an empty list lastIndex is -1, so next stays off.
                        val anchorItem = items.getOrNull((anchor as MutableIntState).intValue)
                        (selectedState.value as PlaybackSession?)?.update(
                            (episodeState as String).ifBlank { anchorItem?.displayName.orEmpty() },
                            PlaybackSession.episodeLabel(anchorItem?.season, anchorItem?.episodeNumber ?: (anchor.intValue + 1), false),
                            uriState.value as Uri?,
                            anchor.intValue > 0,
                            anchor.intValue < items.lastIndex,
                            PlayerControlAction(player as ExoPlayer, 1),
                            PlayerControlAction(player as ExoPlayer, 2),
                        )
                    }
                }
            }
        }
