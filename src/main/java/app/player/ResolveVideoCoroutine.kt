/*
 * Resolves one episode's video and publishes the outcome to Compose state holders. The resolver's
 * list is searched for the url held in urlState, falling back to the first entry. With no video,
 * only the error, selection, link and loading states change. Otherwise the choice is cached for
 * four hours and the list is published. Progress, subtitle, seek, duration and position state are
 * then reset before videoState gets a timestamped copy.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.playback.CacheKeys
import app.playback.Entry
import com.example.myapplication.media.episode.EpisodeStreamResolver
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Stores the progress when [timestamp] is positive, resolves the episode's videos and resets the
 * player state for the chosen one.
 */
class ResolveVideoCoroutine(
    private val timestamp: Long,
    private val activity: StreamPlayerActivity,
    private val key: String,
    private val seasonNumber: Int,
    private val episodeNumber: Int,
    private val startPosition: Long,
    private val episodeIndex: Int?,
    private val repository: EpisodeStreamResolver,
    private val sourceId: Int,
    private val urlState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val selectedEpisodeState: MutableState<Any?>,
    private val linkState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    private val videosState: MutableState<Any?>,
    private val progress: MutableIntState,
    private val seasonsState: MutableState<Any?>,
    private val subtitlesState: MutableState<Any?>,
    private val errorMessageState: MutableState<Any?>,
    private val seekState: MutableState<Any?>,
    private val durationState: MutableState<Any?>,
    private val positionState: MutableState<Any?>,
    private val playbackProgress: MutableIntState,
    private val videoState: MutableState<Any?>,
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun resolve(scope: CoroutineScope) {
        if (timestamp > 0L) {
            val store = activity.progressStore.value
            store.recordWatchProgress(key, seasonNumber, episodeNumber, startPosition, timestamp)
        }

        // Any failure other than cancellation, including a null episodeIndex, becomes an empty
        // list and ends in the error branch below.
        val vidJobDeferred: List<VetroVideo> = try {
            repository.resolveVideos(episodeIndex!!, sourceId)
        } catch (c: CancellationException) {
            // Cancellation is rethrown so the calling coroutine still stops instead of showing the
            // error.
            throw c
        } catch (t: Throwable) {
            emptyList()
        }

        val currentSubId = urlState.value as String?
        val mainVideo: VetroVideo? = if (currentSubId != null) {
            vidJobDeferred.firstOrNull { it.url == currentSubId }
                ?: vidJobDeferred.firstOrNull()
        } else {
            vidJobDeferred.firstOrNull()
        }

        if (mainVideo == null) {
            // A null episodeIndex is interpolated as "null" in this message.
            errorState.value = "Не удалось получить ссылку на серию $episodeIndex"
            selectedEpisodeState.value = episodeIndex
            linkState.value = null
            loadingState.value = null
            return
        }

        // episodeIndex is non-null here, because a null index made resolveVideos fail and ended in
        // the branch above; the entry expires 4 × 60 × 60 × 1000 = 14,400,000 ms after now.
        val cacheKey = CacheKeys.cacheKey(episodeIndex!!, key, mainVideo.url)
        CacheKeys.cache[cacheKey] =
            Entry(
                video = mainVideo,
                expiresAt = System.currentTimeMillis() + 4 * 60 * 60 * 1000L // 4 часа в мс
            )
        videosState.value = vidJobDeferred

        // The episode's progress counter restarts at zero before the new video is set.
        StreamPlayerActivity.setIntState(0, progress)
        val emptySet = emptySet<Any?>()
        seasonsState.value = emptySet
        subtitlesState.value = emptySet
        errorMessageState.value = null
        StreamPlayerActivity.setBooleanState(seekState, false)
        durationState.value = null

        positionState.value = 0L
        // playbackProgress takes the resolved episode's index.
        playbackProgress.intValue = episodeIndex!!

        val finalVideo: VetroVideo =
            mainVideo.copy(updatedAt = System.currentTimeMillis())
        videoState.value = finalVideo
        // linkState is cleared on both the error path and the success path.
        linkState.value = null
    }
}
