package app.audio.codec

/**
 * Receives decoded PCM: [sample] gets each decoded buffer with its presentation time, [flush] is
 * called once after the last one.
 */
interface SampleSink {
    suspend fun sample(pcm: FloatArray, length: Int, presentationTimeUs: Long)
    fun flush()
}

/**
 * Thrown by a sink whose buffer is full, to stop decoding early.
 */
object BufferFull : RuntimeException("buffer full") {
    private fun readResolve(): Any = BufferFull
}
