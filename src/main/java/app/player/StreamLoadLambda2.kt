/*
 * Resolves one stream proposal into a playable video inside a coroutine, then writes the result
 * into shared Compose states only if the request is still current. Unless clearOthers is set, the
 * resolver is given every URL already known so it can avoid them. A resolved video is cached for
 * four hours, appended to the list, selected and made current. A failed resolution either marks
 * the list pending or shows a message.
 */
package app.player

import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.example.myapplication.media.episode.EpisodeStreamResolver
import app.playback.CacheKeys
import app.playback.Entry
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

class StreamLoadLambda2(
    private val activity: StreamPlayerActivity,
    private val controller: EpisodeStreamResolver,
    private val index: Int,
    private val video: VetroVideo,
    private val clearOthers: Boolean,
    private val requestToken: Long,
    private val sourceKey: String,
    private val player: ExoPlayer,
    private val videosState: MutableState<List<VetroVideo>>,
    private val knownIdsState: MutableState<Set<String>>,
    private val tokenState: MutableLongState,
    private val indexState: MutableIntState,
    private val currentVideoState: MutableState<VetroVideo>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val listIndexState: MutableIntState,
    private val pendingState: MutableState<Boolean>,
    private val retryState: MutableState<Int?>,
    private val titleState: MutableState<String>,
    private val messageState: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Returns nothing; all output goes through the state holders passed to the constructor.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        val resolved =
            try {
                StreamPlayerActivity.resolveVideo(
                    source = activity,
                    controller = controller,
                    streamNumber = index,
                    proposal = video,
                    existingIds =
                        if (clearOthers) {
                            // With clearOthers the resolver is given no exclusions, so it may
                            // return a URL already in the list.
                            emptySet()
                        } else {
                            // Works on a copy of the known ids and adds each listed video's URL,
                            // so neither state is modified here.
                            knownIdsState.value.toMutableSet().also { ids ->
                                videosState.value.forEach { ids.add(it.url) }
                            }
                        },
                )
            } catch (error: CancellationException) {
                // Cancellation is rethrown so the coroutine stops as cancelled; any other
                // exception just makes the result null.
                throw error
            } catch (error: Exception) {
                null
            }
        // Only apply the result if the request is still the current one.
        val shouldUpdate = tokenState.longValue == requestToken && indexState.intValue == index && currentVideoState.value.url == video.url
        // A newer request that changes the token, index or current URL makes this result stale, so
        // it is dropped without touching the loading or error flags.
        if (!shouldUpdate) return
        loadingState.value = false
        errorState.value = null
        if (resolved != null) {
            val number = resolved.label
            // The entry expires four hours from now, that is now plus 14,400,000 ms.
            CacheKeys.cache[CacheKeys.cacheKey(index, sourceKey, resolved.url)] =
                Entry(resolved, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(4))
            // Appending puts the video last, so the lastIndex on the next line selects it.
            videosState.value = videosState.value + resolved
            StreamPlayerActivity.setIndex(videosState.value.lastIndex, listIndexState)
            StreamPlayerActivity.setPending(pendingState, false)
            retryState.value = null
            if (number != video.label) {
                // An empty label falls back to the URL as the title.
                titleState.value = number.ifEmpty { resolved.url }
            }
            // The fresh updatedAt makes the new value differ from the old one even when the rest
            // is equal.
            currentVideoState.value = resolved.copy(updatedAt = System.currentTimeMillis())
        } else if (clearOthers) {
            StreamPlayerActivity.setPending(pendingState, true)
            // Bumps the timestamp of the unchanged video so the state still gets a new value.
            currentVideoState.value = currentVideoState.value.copy(updatedAt = System.currentTimeMillis())
        } else if (player.playbackState != 3) {
            // The message is set only while playbackState is not 3; otherwise the failure passes
            // silently.
            messageState.value = "Источник больше не отвечает. Попробуйте ещё раз."
        }
    }
}
