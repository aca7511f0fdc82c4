/*
 * Decodes a time window of an audio file or a resolved audiobook track with MediaExtractor and
 * MediaCodec. Each decoded buffer is mixed to mono floats and passed through a Resampler set to
 * the source-to-16 kHz ratio into a fixed-size output array. Decoding stops once the array is full
 * or the stream ends, and any failure ends it early, returning only the samples written so far.
 */
package app.audio.codec

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import app.helpers.AudioUrls
import app.media.Resampler
import app.restriction.AudiobookResolver
import java.nio.ByteOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads stretches of a book's audio as the 16 kHz mono samples speech recognition takes. */
class AudioDecoder(private val context: Context, private val resolver: AudiobookResolver) {

    /**
     * [lengthMs] of the audio at [uri] from [offsetMs]; an audiobook:// track address is read from the
     * track's own address. Empty when the audio can't be read.
     */
    suspend fun decode(uri: Uri, offsetMs: Long, lengthMs: Long): FloatArray = withContext(Dispatchers.IO) {
        // The array holds the whole window at 16 kHz: 2000 ms gives 2000 * 16000 / 1000 = 32000
        // samples.
        val out = FloatArray((lengthMs * RATE / 1000).toInt())
        var written = 0
        // Any exception, including the throw from first when no audio track exists, stops
        // decoding; the samples written up to then are still returned.
        runCatching {
            val ref = AudioUrls.parse(uri.toString())
            // A resolved track is used only when the address parses and the variant has a track
            // with that index; otherwise the URI itself is opened.
            val track = ref?.let { r -> resolver.resolve(r.variant.value).tracks.firstOrNull { it.index == r.trackIndex } }
            val extractor = MediaExtractor()
            try {
                if (track != null) extractor.setDataSource(context, Uri.parse(track.url), track.headers) else extractor.setDataSource(context, uri, null)
                val index = (0 until extractor.trackCount).first {
                    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                }
                val format = extractor.getTrackFormat(index)
                extractor.selectTrack(index)
                val startUs = offsetMs * 1000
                // Seeking lands on the sync sample at or before the offset, so the first decoded
                // buffers may start early and are trimmed below.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT).coerceAtLeast(1)
                val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                // For a 44100 Hz source the ratio is 44100 / 16000 = 2.75625.
                val resampler = Resampler().apply { ratio = sampleRate.toDouble() / RATE }
                val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
                codec.configure(format, null, null, 0)
                codec.start()
                try {
                    val info = MediaCodec.BufferInfo()
                    var inputDone = false
                    while (written < out.size) {
                        if (!inputDone) {
                            val input = codec.dequeueInputBuffer(TIMEOUT_US)
                            if (input >= 0) {
                                val size = extractor.readSampleData(codec.getInputBuffer(input)!!, 0)
                                // A negative size means the extractor has no more samples; an
                                // empty buffer flagged end of stream is queued so the codec can
                                // drain its remaining output.
                                if (size < 0) {
                                    codec.queueInputBuffer(input, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                    inputDone = true
                                } else {
                                    codec.queueInputBuffer(input, 0, size, extractor.sampleTime, 0)
                                    extractor.advance()
                                }
                            }
                        }
                        val output = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                        // Negative results (nothing ready within the timeout, or a format or
                        // buffer change) just loop again.
                        if (output < 0) continue
                        // Output is read as interleaved 16-bit little-endian PCM, so frames =
                        // shorts / channels.
                        val pcm = codec.getOutputBuffer(output)!!.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                        val frames = pcm.remaining() / channels
                        // Frames before the asked start are skipped; the rest are mixed to mono.
                        val skip = if (info.presentationTimeUs < startUs) ((startUs - info.presentationTimeUs) * sampleRate / 1_000_000L).toInt() else 0
                        // Example: start 5,000,000 µs, buffer at 4,900,000 µs, 44100 Hz gives skip
                        // = 100,000 * 44100 / 1,000,000 = 4410 frames; each kept frame averages
                        // its channels scaled by 1/32768 into about -1..1.
                        val mono = FloatArray((frames - skip).coerceAtLeast(0)) { i ->
                            var sum = 0f
                            for (c in 0 until channels) sum += pcm.get((i + skip) * channels + c) / 32768f
                            sum / channels
                        }
                        resampler.resample(mono) { sample -> if (written < out.size) out[written++] = sample as Float }
                        codec.releaseOutputBuffer(output, false)
                        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                    }
                } finally {
                    codec.stop()
                    codec.release()
                }
            } finally {
                extractor.release()
            }
        }
        // Trims to the samples actually written, which is fewer than asked when the stream ended
        // or decoding failed.
        out.copyOf(written)
    }

    private companion object {
        const val RATE = 16_000
        const val TIMEOUT_US = 10_000L
    }
}
