package app.player

import androidx.media3.exoplayer.ExoPlayer
import com.example.myapplication.media.ui.StreamPlayerActivity
import data.EpisodeRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import o1.e1
import o1.k1_2
import o1.l1_2

class PlaybackWatcherLambda(
    private val activity: StreamPlayerActivity,
    private val urlState: e1<*>,
    private val seekState: e1<*>,
    private val player: ExoPlayer,
    private val titleState: e1<*>,
    private val subtitleState: e1<*>,
    private val durationState: e1<*>,
    private val positionState: e1<*>,
    private val controls: l1_2,
    private val bufferState: e1<*>,
    private val speedState: e1<*>,
    private val coroutineScope: CoroutineScope,
    private val errorState: e1<*>,
    private val trackState: e1<*>,
    private val episodeList: k1_2,
    private val settings: EpisodeRepository,
    private val cacheKey: String,
    private val loadingState: e1<*>,
    private val episodeHolder: k1_2,
    private val prevState: e1<*>,
    private val extraState: e1<*>,
) {
            /**
             * Does nothing without a URL; otherwise polls connectivity once per second until the
             * scope ends or playback resumes.
             */
            suspend operator fun invoke(scope: CoroutineScope) {
                val url = urlState.value
                if (url == null) return
                // Starts from the current network state so an already-online start does not count
                // as a reconnect.
                var wasOffline = !PlayerUtils.isNetworkAvailable(activity)
                while (scope.isActive) {
                    delay(1000L)
                    val isOnline = PlayerUtils.isNetworkAvailable(activity)
                    // Resumes only on an offline-to-online transition, and only when no seek is
                    // pending.
                    if (wasOffline && isOnline) {
                        if (seekState.value == null) {
                            StreamPlayerActivity.resumePlayback(
                                player, titleState, subtitleState, durationState, positionState,
                                controls, bufferState, speedState, coroutineScope, errorState,
                                urlState, trackState, episodeList, activity, settings,
                                cacheKey, loadingState, episodeHolder, prevState, extraState,
                            )
                            // Returns after one resume so a later reconnect cannot restart
                            // playback a second time.
                            return
                        }
                    }
                    // A reconnect while a seek is pending is not retried later, because the flag
                    // is cleared here anyway.
                    wasOffline = !isOnline
                }
            }
        }
