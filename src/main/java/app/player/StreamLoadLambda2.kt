package app.player

import androidx.media3.exoplayer.ExoPlayer
import app.episodes.EpisodeRepository
import app.playback.CacheKeys
import app.playback.VideoCacheEntry
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

class StreamLoadLambda2(
    private val activity: StreamPlayerActivity,
    private val controller: EpisodeRepository,
    private val index: Int,
    private val video: VetroVideo,
    private val clearOthers: Boolean,
    private val requestToken: Long,
    private val sourceKey: String,
    private val player: ExoPlayer,
    private val videosState: o1.e1<List<VetroVideo>>,
    private val knownIdsState: o1.e1<Set<String>>,
    private val tokenState: o1.l1_2,
    private val indexState: o1.k1_2,
    private val currentVideoState: o1.e1<VetroVideo>,
    private val loadingState: o1.e1<Boolean>,
    private val errorState: o1.e1<String?>,
    private val listIndexState: o1.k1_2,
    private val pendingState: o1.e1<Boolean>,
    private val retryState: o1.e1<Int?>,
    private val titleState: o1.e1<String>,
    private val messageState: o1.e1<String?>,
) : suspend (CoroutineScope) -> Unit {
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
                            // With clearOthers the resolver sees no existing ids, so a video
                            // already in the list may be proposed again.
                            emptySet()
                        } else {
                            // Known ids plus every id already in the list; a copy is taken so the
                            // state set itself is not changed.
                            knownIdsState.value.toMutableSet().also { ids ->
                                videosState.value.forEach { ids.add(it.id) }
                            }
                        },
                )
            } catch (error: CancellationException) {
                // Cancellation is rethrown so the coroutine still stops; any other failure is
                // treated as "no video resolved" and handled below as a null result.
                throw error
            } catch (error: Exception) {
                null
            }
        // Only apply the result if the request is still the current one.
        val shouldUpdate = tokenState.h() == requestToken && indexState.h() == index && currentVideoState.value.id == video.id
        if (!shouldUpdate) return
        // Loading and error are cleared only for the request that still matches, so a stale result
        // cannot hide a newer request's spinner.
        loadingState.value = false
        errorState.value = null
        if (resolved != null) {
            val number = resolved.label
            // The cache entry expires four hours after now, e.g. stored at t ms it stays valid
            // until t + 14,400,000 ms.
            CacheKeys.cache[CacheKeys.cacheKey(index, sourceKey, resolved.url)] =
                VideoCacheEntry(resolved, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(4))
            videosState.value = videosState.value + resolved
            // The selection moves to the video just appended, which is always at lastIndex.
            StreamPlayerActivity.setIndex(videosState.value.lastIndex, listIndexState)
            StreamPlayerActivity.setPending(pendingState, false)
            retryState.value = null
            if (number != video.label) {
                // When the resolved label differs, the title takes it, falling back to the url
                // when the label is null.
                titleState.value = number ?: resolved.url
            }
            currentVideoState.value = resolved.copy(lastActiveAt = System.currentTimeMillis())
        } else if (clearOthers) {
            StreamPlayerActivity.setPending(pendingState, true)
            currentVideoState.value = currentVideoState.value.copy(lastActiveAt = System.currentTimeMillis())
        } else if ((player as n6.d0_2).i() != 3) {
            messageState.value = "Источник больше не отвечает. Попробуйте ещё раз."
        }
    }
}
