/*
 * Turns Media3 player callbacks into calls on AudiobookPlaybackService, reading and writing its
 * player, handler, tickers, preferences and recovery fields. Each event batch saves and persists
 * progress and reschedules the 5-second progress ticker. Play-state changes reset the sleep
 * timer's start time and restart the refresh ticker. A player error leads to one of two
 * recoveries: for HTTP 401/403/410, the source is reloaded once per media item; for network errors
 * while online, a source recovery job is launched. Pausing stores the pause time in preferences,
 * and resuming applies a smart rewind based on it.
 */
package playback

import android.net.ConnectivityManager
import android.os.SystemClock
import app.helpers.AudioUrls
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource
import kotlinx.coroutines.launch
import media.VariantId

/** Reacts to player events: saves progress, recovers from stream errors and applies smart rewind. */
class AudiobookPlayerListener(val service: AudiobookPlaybackService) : Player.Listener {
    /**
     * Runs once per batch of events. Progress is saved for any event while an item is loaded, and
     * state is persisted on every batch.
     */
    override fun onEvents(player: Player, events: Player.Events) {
        val handler = service.handler
        val ticker = service.playbackTicker
        if (player.currentMediaItem != null) {
            service.saveProgress()
        }
        // 1 = media item transition, 11 = position discontinuity.
        if (events.contains(1) || events.contains(11)) {
            service.refreshMedia()
        }
        if (events.contains(1)) {
            service.syncProgress()
        }
        val id = player.currentMediaItem?.mediaId
        // Clearing failedMediaId once another item is current re-arms the one-time HTTP reload in
        // onPlayerError. A repeat 401/403/410 on the same item instead falls through to the
        // network-error path.
        if (id != null && id != service.failedMediaId) {
            service.failedMediaId = null
        }
        // Removing first leaves one pending 5 s tick instead of one per event batch.
        handler.removeCallbacks(ticker)
        if (player.isPlaying()) {
            handler.postDelayed(ticker, 5000L)
        }
        service.persistState()
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val elapsed = SystemClock.elapsedRealtime()
        service.sleepTimer.startTime = elapsed
        val sleepTimer = service.sleepTimer
        if (!sleepTimer.player.isPlaying()) {
            sleepTimer.player.setVolume(1.0f)
        }
        // Removing first keeps the refresh ticker from running twice. It is posted at once and
        // reposts itself while playing.
        service.handler.removeCallbacks(service.refreshTicker)
        if (isPlaying) {
            service.handler.post(service.refreshTicker)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Takes the first InvalidResponseCodeException in the cause chain. httpCode is null when
        // there is none, and null never matches the set below.
        val ex = generateSequence<Throwable>(error) { it.cause }
            .filterIsInstance<HttpDataSource.InvalidResponseCodeException>()
            .firstOrNull()
        val httpCode = ex?.responseCode
        val player = service.player
        val mediaItem = player.currentMediaItem ?: return
        val mediaId = mediaItem.mediaId
        val uri = mediaItem.localConfiguration?.uri?.toString() ?: return
        val variant = AudioUrls.parse(uri) ?: return

        // HTTP 401/403/410: reload the source once per media item and resume where playback was.
        if (httpCode in setOf(401, 403, 410) && service.failedMediaId != mediaId) {
            service.failedMediaId = mediaId
            // Index, position (negative values clamped to 0) and playWhenReady are captured before
            // the coroutine runs, while they still describe the failed playback.
            val wasIndex = player.currentMediaItemIndex
            val wasPositionMs = player.currentPosition.coerceAtLeast(0L)
            val wasPlaying = player.playWhenReady
            service.scope.launch {
                service.reloadSource(variant, wasIndex, wasPositionMs, wasPlaying)
            }
            return
        }

        val variantId = variant.variant.value
        val variants = service.triedVariants
        // Network error: recover from the current media item once the device is online.
        if (error.errorCode !in AudiobookPlaybackService.networkErrorCodes) return
        val cm = service.getSystemService(ConnectivityManager::class.java)
        // Without a ConnectivityManager the online check is skipped, and missing capabilities
        // count as offline.
        if (cm != null) {
            val caps = cm.getNetworkCapabilities(cm.activeNetwork)
            // 12 = internet capability, 16 = validated network.
            if (caps == null || !caps.hasCapability(12) || !caps.hasCapability(16)) return
        }

        val currentItem = player.currentMediaItem ?: return
        val metadata = currentItem.mediaMetadata
        val extras = metadata.extras ?: return
        val narrationId = extras.getString("narrationId") ?: return

        val workId = extras.getString("workId") ?: return
        // Errors that arrive during an active recovery are ignored and are not added to
        // triedVariants.
        if (service.recoveryJob?.isActive == true) return
        // triedVariants restarts for each new narration, so it only lists variants that failed for
        // the current one.
        if (service.lastNarrationId != narrationId) {
            service.lastNarrationId = narrationId
            variants.clear()
        }
        variants.add(VariantId(variantId))
        val failedIndex = AudioUrls.parse(currentItem.localConfiguration?.uri?.toString() ?: "")?.trackIndex ?: 0
        // The chapter index is used only if it was built for this variant; otherwise both resume
        // values below stay null.
        val chapterIndex = service.chapterIndex?.takeIf {
            service.chapterMediaId == variantId
        }
        val localResumePosition = chapterIndex?.globalPositionOf(failedIndex, player.currentPosition.coerceAtLeast(0L))
        // This is a fraction of the total duration: 30 000 of 120 000 ms gives 0.25. It is null
        // when there is no position or the total is not positive.
        val localResumeSpeed = localResumePosition?.let {
            chapterIndex?.totalDurationMs?.takeIf { total -> total > 0L }?.let { total -> it.toFloat() / total }
        }
        val wasPlaying = player.playWhenReady
        service.recoveryJob = service.scope.launch {
            service.recoverSource(
                variantId,
                narrationId,
                workId,
                metadata,
                localResumePosition,
                localResumeSpeed,
                failedIndex,
                wasPlaying
            )
        }
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        service.refreshNotification()
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        // The stored pause time is removed even when smart rewind is off, so it affects one resume
        // only.
        if (playWhenReady) {
            val prefs = service.getSharedPreferences("audiobook_player_options", 0)
            val pausedAt = prefs.getLong("paused_at", 0L)
            if (pausedAt > 0L) {
                prefs.edit().remove("paused_at").apply()
                if (prefs.getBoolean("smart_rewind", true)) {
                    val elapsed = System.currentTimeMillis() - pausedAt
                    val current = service.player.currentPosition
                    // Rewind by the step whose limit is the first one above the pause length.
                    val rewind = if (elapsed < 30_000L) 0L
                                 else EmptyCallback.rewindSteps.first { elapsed < it.first }.second
                    // The target is clamped at 0 and a seek happens only if it moves backward. For
                    // example, current 4 000 ms with a 10 000 ms rewind seeks to 0, while at 0 no
                    // seek happens.
                    var target = current - rewind
                    if (target < 0L) target = 0L
                    if (target < current) {
                        service.player.seekTo(target)
                    }
                }
            }
        } else if (reason != 5) {
            // 5 = paused because the media item ended; that pause is not remembered.
            service.getSharedPreferences("audiobook_player_options", 0)
                .edit().putLong("paused_at", System.currentTimeMillis()).apply()
        }
    }
}
