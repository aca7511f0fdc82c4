/*
 * Resolves playable streams for one request and turns the outcome into a state or event change on
 * the owning view model. The gateway result has to be a success with at least one stream left
 * after duplicate URLs are removed; anything else throws into the shared catch block. The next
 * step depends on whether quality options exist and on whether a quality is already stored: the
 * request either ends with a message, plays directly, or opens a quality picker.
 */
package app.episodes

import com.example.myapplication.domain.seasons.SeasonInfo
import app.episodes2.StreamSuccess
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class ResolveStreamsLambda(
    private val owner: SeasonViewModel,
    private val seasonInfo: SeasonInfo,
    private val seasonIndex: Int,
    private val autoSelect: Boolean,
    private val requestKind: Marker
) {
    /**
     * Both direct-play branches hand off to playStreams without clearing pendingRequest or
     * isResolving here. Every other ending, errors included, clears both.
     */
    suspend fun run(scope: CoroutineScope) {
        try {
            val mediaItem = this.owner.toMediaItem(this.owner.currentItem, this.seasonInfo)
            val availableStreams = this.owner.gateway.resolveStreams(this.seasonIndex, mediaItem, this.seasonInfo)
            if (availableStreams !is StreamSuccess) {
                // Throwing here sends gateway failures through the same catch path as any other
                // error.
                throw IllegalStateException(availableStreams.failureMessage().toString())
            }
            val sources = availableStreams.sources
            // Hosters sharing a URL collapse to the first one found. For example, three hosters
            // with two distinct URLs leave two entries.
            val distinctBy = sources.flattenHosters().distinctBy { it.url }
            if (distinctBy.isEmpty()) {
                throw IllegalStateException("Поток не найден / No matching playable stream found")
            }
            val resolutionOptions = distinctBy.toResolutionOptions()
            // Quality groups are built only when autoSelect is set and the item is a movie or
            // series. In every other case the picker receives an empty list.
            val buildQualityGroups = if (this.autoSelect) {
                if (mediaItem.mediaType == MediaType2.MOVIE || mediaItem.mediaType == MediaType2.SERIES) {
                    sources.groupByQuality()
                } else {
                    emptyList()
                }
            } else {
                emptyList()
            }
            val storeFlow = this.owner.state
            val autoQuality = storeFlow.value.selectedQuality
            // A quality request with no options stops resolving and reports it to the user instead
            // of playing.
            if (resolutionOptions.isEmpty() && this.requestKind is QualityRequest) {
                storeFlow.update { it.copy(pendingRequest = null, isResolving = false) }
                this.owner.events.emit(EpisodeSource("Источник не сообщает варианты качества"))
            } else if (resolutionOptions.isEmpty()) {
                // Without options, playback uses the stored quality, or 0 when none is stored.
                val quality = if (autoQuality == null) 0 else autoQuality
                this.owner.playStreams(this.requestKind, distinctBy, quality)
            } else if (!this.autoSelect && autoQuality != null) {
                this.owner.playStreams(this.requestKind, distinctBy, autoQuality)
            } else {
                val sourceSelection = this.requestKind.toSourceSelection()
                // A queued download state for this source is reset to NoRating before the picker
                // opens.
                if (sourceSelection != null && this.owner.sourceState(sourceSelection) is DownloadQueued) {
                    this.owner.setSourceState(sourceSelection, NoRating)
                }
                val selectionSet = SelectionSet(this.requestKind, resolutionOptions, distinctBy, buildQualityGroups)
                storeFlow.update { it.copy(qualityPicker = selectionSet, pendingRequest = null, isResolving = false) }
            }
        } catch (th: Throwable) {
            // Cancellation is rethrown so the coroutine stops normally and is not reported as a
            // failure.
            if (th is CancellationException) throw th
            val sourceSelection3 = this.requestKind.toSourceSelection()
            // Silent and quality requests leave the source state unchanged on failure and only
            // emit the event below.
            if (sourceSelection3 != null && this.requestKind !is SilentRequest && this.requestKind !is QualityRequest) {
                this.owner.setSourceState(sourceSelection3, FailedState(th.message ?: "Resolve failed"))
            }
            this.owner.events.emit(EpisodeSource(th.message ?: "No stream found"))
            this.owner.state.update { it.copy(pendingRequest = null, isResolving = false) }
        }
    }
}
