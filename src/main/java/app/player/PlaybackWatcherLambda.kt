/*
 * Polls network availability once a second while a stream URL is set. On the first change from
 * offline to online, with no value in seekState, it passes all the shared player state to
 * StreamPlayerActivity.resumePlayback and stops. The class only carries that state through to the
 * call, and cancelling the scope ends the loop.
 */
package app.player

import androidx.media3.exoplayer.ExoPlayer
import com.example.myapplication.media.ui.StreamPlayerActivity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.example.myapplication.media.episode.EpisodeStreamResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PlaybackWatcherLambda(
    private val activity: StreamPlayerActivity,
    private val urlState: MutableState<*>,
    private val seekState: MutableState<*>,
    private val player: ExoPlayer,
    private val titleState: MutableState<*>,
    private val subtitleState: MutableState<*>,
    private val durationState: MutableState<*>,
    private val positionState: MutableState<*>,
    private val controls: MutableLongState,
    private val bufferState: MutableState<*>,
    private val speedState: MutableState<*>,
    private val coroutineScope: CoroutineScope,
    private val errorState: MutableState<*>,
    private val trackState: MutableState<*>,
    private val episodeList: MutableIntState,
    private val settings: EpisodeStreamResolver,
    private val cacheKey: String,
    private val loadingState: MutableState<*>,
    private val episodeHolder: MutableIntState,
    private val prevState: MutableState<*>,
    private val extraState: MutableState<*>,
) {
            suspend operator fun invoke(scope: CoroutineScope) {
                val url = urlState.value
                // Without a URL there is nothing to resume, so no polling starts.
                if (url == null) return
                // The state is read before the first delay, so a screen opened offline resumes
                // after it reconnects.
                var wasOffline = !activity.isNetworkAvailable()
                while (scope.isActive) {
                    delay(1000L)
                    val isOnline = activity.isNetworkAvailable()
                    // Staying online does nothing. If seekState is set at the moment of
                    // reconnecting, the chance is lost, because wasOffline becomes false and
                    // another offline spell is needed.
                    if (wasOffline && isOnline) {
                        if (seekState.value == null) {
                            StreamPlayerActivity.resumePlayback(
                                player, titleState, subtitleState, durationState, positionState,
                                controls, bufferState, speedState, coroutineScope, errorState,
                                urlState, trackState, episodeList, activity, settings,
                                cacheKey, loadingState, episodeHolder, prevState, extraState,
                            )
                            // Returning ends polling, so each invoke resumes playback at most
                            // once.
                            return
                        }
                    }
                    wasOffline = !isOnline
                }
            }
        }
