/*
 * Turns decoded PCM into a stream of loudness bytes, one for every windowSize samples. Samples
 * before startUs are skipped. The running sum, the sample count and the window total live in
 * shared Ref objects, so a window can span several calls. Once 600 or more bytes are buffered they
 * go to levelCallback together with a progress value, and then yieldStep runs. flush delivers the
 * remainder and reports completion.
 */
package app.audio.codec

import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

class LevelSampler(
    val startUs: Long,
    val sampleRate: Int,
    val sumSquares: Ref.DoubleRef,
    val counter: Ref.IntRef,
    val windowSize: Int,
    val levelBytes: ByteArrayOutputStream,
    val totalWindows: Ref.LongRef,
    val levelCallback: (ByteArray) -> Unit,
    val totalUs: Long,
    val progressCallback: (Float) -> Unit,
    val yieldStep: suspend () -> Unit
) : SampleSink {

    public override suspend fun sample(pcm: FloatArray, length: Int, presentationTimeUs: Long) {
        var k: Int
        if (presentationTimeUs < startUs) {
            // Skip the samples that lie before the start position
            k = ((startUs - presentationTimeUs) * sampleRate / 1000000L).toInt()
            // For example, startUs 1,000,000, presentationTimeUs 500,000 and a rate of 44100 give
            // k = 22050. The clamp makes a block that lies wholly before the start add nothing.
            if (k > length) {
                k = length
            }
        } else {
            k = 0
        }
        while (k < length) {
            val v = pcm[k]
            val sum = sumSquares.element + (v * v).toDouble()
            sumSquares.element = sum
            val count = counter.element + 1
            counter.element = count
            if (count == windowSize) {
                // RMS of the window in dB, shifted into 0..100
                val rms = Math.sqrt(sum / count)
                // For example, an rms of 0.1 gives -20 dB, stored as 80. An rms at or below 1e-5
                // is floored at -100 dB and stored as 0, and anything above 0 dB is clamped to
                // 100.
                val db = if (rms <= 1e-05) -100.0 else Math.log10(rms) * 20
                levelBytes.write((db + 100).roundToInt().coerceIn(0, 100))
                sumSquares.element = 0.0
                counter.element = 0
                totalWindows.element += 1L
            }
            k++
        }
        if (levelBytes.size() >= 600) {
            levelCallback(levelBytes.toByteArray())
            levelBytes.reset()
            if (totalUs > 0L) {
                // Each window counts as 100,000 µs here; for example, 300 windows with totalUs
                // 60,000,000 give 0.5. A totalUs of zero or less skips the report.
                progressCallback((totalWindows.element * 100L * 1000.0f / totalUs).coerceIn(0.0f, 1.0f))
            }
            yieldStep()
        }
    }

    public override fun flush() {
        val lb = levelBytes
        if (lb.size() > 0) {
            levelCallback(lb.toByteArray())
        }
        // Full progress is reported even when there are no bytes left to send.
        progressCallback(1.0f)
    }
}
