package app.playback

import android.app.Application
import android.net.Uri
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.TrackGroup
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.source.chunk.MediaChunk
import androidx.media3.exoplayer.trackselection.TrackSelection
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import com.google.common.collect.ImmutableList
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

/** The stream player's track selection gives up a stalled chunk for another track of the same height. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlowChunkCancelTest {

    private fun video(id: String, height: Int, bitrate: Int) = Format.Builder()
        .setId(id).setSampleMimeType(MimeTypes.VIDEO_H264).setWidth(height * 16 / 9).setHeight(height).setPeakBitrate(bitrate).build()

    /** An adaptive selection over [tracks], and a chunk of [loading], needed in six seconds, whose transfer has begun. */
    private class Stall(loading: Format, vararg tracks: Format) {
        val transfers = ProviderFactory { SystemClock.elapsedRealtime() }
        val selection = AdaptiveTrackSelection(
            TrackGroup(*tracks), IntArray(tracks.size) { it }, TrackSelection.TYPE_UNSET,
            DefaultBandwidthMeter.Builder(RuntimeEnvironment.getApplication()).build(), ImmutableList.of(),
            StreamingPlayerTuning.DEFAULT, transfers,
        )
        val spec = DataSpec(Uri.parse("https://cdn.video.stub/720a/seg1.ts"))
        val source = ByteArrayDataSource(ByteArray(1))
        val chunk = object : MediaChunk(source, spec, loading, C.SELECTION_REASON_UNKNOWN, null, 0, 6_000_000, 1) {
            override fun isLoadCompleted() = false
            override fun cancelLoad() {}
            override fun load() {}
        }

        init {
            // The player's load event and the transfer meet on the chunk's data spec.
            transfers.registerRequest(chunk.loadTaskId, spec)
            transfers.onTransferInitializing(source, spec, true)
        }
    }

    @Test
    fun stalledChunkMovesToAnotherTrackOfItsHeight() {
        val full = video("1080", 1080, 4_000_000)
        val mirrorA = video("720a", 720, 2_000_000)
        val mirrorB = video("720b", 720, 1_500_000)
        with(Stall(mirrorA, full, mirrorA, mirrorB)) {
            // One second without bytes and no known size: loading goes on.
            ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS)
            assertFalse(selection.shouldCancelChunkLoad(0, chunk, emptyList()))

            // Four seconds without progress, with the chunk needed in six: it is given up.
            ShadowSystemClock.advanceBy(4, TimeUnit.SECONDS)
            assertTrue(selection.shouldCancelChunkLoad(0, chunk, emptyList()))
            val now = SystemClock.elapsedRealtime()
            assertEquals(
                listOf(true, true, false),
                listOf(full, mirrorA, mirrorB).map { selection.isTrackExcluded(selection.indexOf(it), now) },
            )
            // The same chunk is not given up twice within 15 s, and its transfer ends as a slow chunk.
            assertFalse(selection.shouldCancelChunkLoad(0, chunk, emptyList()))
            transfers.onTransferEnd(source, spec, true)
            assertEquals("slow_chunk", transfers.completedProgress[chunk.loadTaskId]!!.cancelReason)
        }
    }

    @Test
    fun stalledChunkWithNoOtherTrackOfItsHeightExcludesNothing() {
        val full = video("1080", 1080, 4_000_000)
        val mirror = video("720a", 720, 2_000_000)
        with(Stall(mirror, full, mirror)) {
            // Stalled for five seconds, but no other 720 track to move to: the load goes on and 1080 stays selectable.
            ShadowSystemClock.advanceBy(5, TimeUnit.SECONDS)
            assertFalse(selection.shouldCancelChunkLoad(0, chunk, emptyList()))
            assertFalse(selection.isTrackExcluded(selection.indexOf(full), SystemClock.elapsedRealtime()))
        }
    }
}
