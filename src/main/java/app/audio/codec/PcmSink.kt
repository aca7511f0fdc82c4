/*
 * Feeds decoded PCM from startUs onward through the resampler and copies its output into a shared
 * fixed-size ring array, advancing the shared written counter. Once the array is full, it throws
 * BufferFull so that the caller stops decoding.
 */
package app.audio.codec

import android.media.MediaFormat
import app.media.Resampler
import kotlin.jvm.internal.Ref

class PcmSink(
    val format: MediaFormat,
    val startUs: Long,
    val resampler: Resampler,
    val written: Ref.IntRef,
    val ring: FloatArray
) : SampleSink {

    public override suspend fun sample(pcm: FloatArray, length: Int, presentationTimeUs: Long) {
        val sampleRate = format.getInteger("sample-rate")
        var i: Int
        if (presentationTimeUs < startUs) {
            // Skip the samples that lie before the start position
            i = ((startUs - presentationTimeUs) * sampleRate / 1000000L).toInt()
            if (i > length) {
                i = length
            }
        } else {
            i = 0
        }
        // A block that lies wholly before startUs returns without calling the resampler.
        if (i >= length) {
            return
        }
        val chunk = pcm.copyOfRange(i, length)
        resampler.resample(chunk) { out: FloatArray ->
            val count = minOf(out.size, ring.size - written.element)
            out.copyInto(ring, written.element, 0, count)
            written.element += count
        }
        // Stop decoding once the buffer is full
        if (written.element >= ring.size) {
            throw BufferFull
        }
    }

    public override fun flush() {
        // Nothing is buffered here
    }
}
