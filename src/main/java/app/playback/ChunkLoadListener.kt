package app.playback

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData

/**
 * Hands each load the player starts to [transfers] under its task id, the id the track selection
 * asks for a chunk's progress by and flags a slow chunk with.
 */
@OptIn(UnstableApi::class)
internal class ChunkLoadListener(
    private val transfers: ProviderFactory,
) : AnalyticsListener {
    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        retryCount: Int,
    ) = transfers.registerRequest(loadEventInfo.loadTaskId, loadEventInfo.dataSpec)
}
