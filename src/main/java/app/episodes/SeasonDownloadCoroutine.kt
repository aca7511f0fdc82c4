/*
 * Downloads one episode while holding a permit from the view model's shared semaphore, which caps
 * how many downloads run at once. It takes the preloaded videos or resolves the sources again,
 * keeps only downloadable direct URLs, and enqueues the first one with the rest as fallbacks. It
 * then follows that work's state flow in DownloadStateRegistry until it reaches a terminal status,
 * copying progress into the episode state. Success, failure and thrown errors each end in a final
 * episode state.
 */
package app.episodes

import app.episodes2.StreamSuccess
import app.episodes2.UrlPathMatcher
import app.hls.DownloadState
import app.hls.DownloadStateRegistry
import app.hls.StreamOption
import app.util.flattenHosters
import app.util.sortAndDedupeVideos
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.media.source.VetroVideo
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.withPermit

class SeasonDownloadCoroutine(
    private val downloadManager: SeasonViewModel,
    private val downloadKey: EpisodeKey,
    private val videos: List<VetroVideo>?,
    private val maxHeight: Int,
    private val seasonInfo: SeasonInfo,
    private val index: Int,
) {
    suspend fun run() {
        // Everything inside the permit is wrapped in runCatching, so any failure is turned into an
        // Error state rather than escaping the permit block.
        downloadManager.downloadSemaphore.withPermit {
            val result = runCatching {
                // Without preloaded videos the sources are resolved again before downloading.
                val hosters = videos ?: run {
                    val fresh = downloadManager.mediaGateway.resolveSource(
                        index,
                        SeasonViewModel.buildSourceRequest(downloadManager, downloadManager.anime, seasonInfo),
                        seasonInfo
                    )
                    // A resolution that is not a StreamSuccess throws here, and the error text
                    // becomes the episode's error message.
                    if (fresh !is StreamSuccess) {
                        error(DetailUiComponents.resolutionErrorText(fresh))
                    }
                    fresh.hosters.flattenHosters()
                }

                // Only entries that are downloadable and match a direct URL are kept before
                // sorting against maxHeight.
                val streamUrl = hosters.filter {
                    it.downloadable && UrlPathMatcher.isDirectUrl(it)
                }.sortAndDedupeVideos(maxHeight)

                // The message tells two cases apart: some sources existed but none could be
                // downloaded, or no source was found at all.
                val bestStream = streamUrl.firstOrNull()
                    ?: error(
                        if (hosters.isNotEmpty()) "Источники этой серии разрешают только просмотр / These sources are stream-only"
                        else "Поток для загрузки не найден / No downloadable stream"
                    )

                // Every candidate after the first is passed on as an ordered fallback for the same
                // download.
                val orderedStreams = streamUrl.drop(1)

                // The quality bucket comes from maxHeight; for example, 600 gives P720, 480 gives
                // P480 and 1000 gives P1080.
                val quality = when {
                    maxHeight <= 480 -> StreamOption.P480
                    maxHeight <= 720 -> StreamOption.P720
                    else -> StreamOption.P1080
                }
                val file = downloadManager.downloadFileFor(seasonInfo.seasonNumber)
                val workId = downloadManager.mediaGateway.enqueueDownload(
                    bestStream,
                    orderedStreams,
                    quality,
                    file,
                    downloadManager.anime.title,
                    index
                )

                // An existing flow for this workId is reused; otherwise a new one is registered,
                // starting as "queued".
                val initialState = DownloadStateRegistry.states.getOrPut(workId) {
                    MutableStateFlow(DownloadState(id = workId, status = "queued"))
                }
                // Side effects run for each emitted state, and first() suspends until the status
                // is "success" or "failed". That terminal state becomes the result.
                initialState.asStateFlow().onEach { state ->
                    when (state.status) {
                        "running" -> {
                            downloadManager.setEpisodeState(
                                downloadKey,
                                EpisodeSource.Downloading(state.progress)
                            )
                        }
                        "failed" -> {
                            downloadManager.setEpisodeState(
                                downloadKey,
                                EpisodeSource.Error(state.error ?: "Download failed")
                            )
                        }
                    }
                }.first { it.status == "success" || it.status == "failed" }
            }

            // Any status other than "success" can only be "failed" at this point, so it is
            // reported as an Error.
            result.onSuccess { downloadState ->
                if (downloadState.status != "success") {
                    downloadManager.setEpisodeState(
                        downloadKey,
                        EpisodeSource.Error(downloadState.error ?: "Download failed")
                    )
                } else {
                    // If the state has no filePath, the path falls back to the file that
                    // SeasonViewModel derives for this episode key.
                    val filePath = downloadState.filePath
                        ?: SeasonViewModel.episodeFile(downloadManager, downloadKey).absolutePath
                    downloadManager.setEpisodeState(downloadKey, EpisodeSource.DownloadCompleted(filePath))
                    // "Completed" is shown for five seconds before it is replaced.
                    delay(5000)
                    // The state is replaced only if nothing else changed it during the delay. It
                    // becomes DownloadedFile if the file exists, otherwise NoRating.
                    if (downloadManager.episodeState(downloadKey) is EpisodeSource.DownloadCompleted) {
                        val newState = if (File(filePath).isFile) EpisodeSource.DownloadedFile(filePath) else EpisodeSource.NoRating
                        downloadManager.setEpisodeState(downloadKey, newState)
                    }
                }
            }

            // Thrown errors set an Error state and are also emitted as a DownloadErrorEvent.
            result.exceptionOrNull()?.let { e ->
                val message = e.message ?: "Download failed"
                downloadManager.setEpisodeState(downloadKey, EpisodeSource.Error(message))
                downloadManager.events.emit(DownloadErrorEvent(message))
            }
        }
        // Runs after the permit is released, so the key is removed on both success and failure.
        downloadManager.activeDownloads.remove(downloadKey)
    }
}
