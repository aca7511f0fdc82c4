/*
 * Wraps a Media3 DataSource, created from the factory on demand, as a platform MediaDataSource
 * that serves reads at arbitrary byte positions. One open connection and its current position are
 * shared by getSize, readAt and close, which are synchronized on the instance. readAt reuses the
 * connection when the position matches and reads through short forward gaps. Otherwise it reopens
 * at the requested position through openAt. The total length is taken from the first successful
 * open and then kept.
 */
package app.audio.codec

import android.media.MediaDataSource
import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import java.io.IOException
import java.util.Collections

class UriMediaDataSource(
    val factory: DataSource.Factory,
    val uri: Uri,
) : MediaDataSource() {

    var connection: DataSource? = null
    var sizeResolved = false
    /**
     * Position of the next byte the open connection will return; it is −1 until the first open.
     */
    var position = -1L
    /**
     * Total length, or −1 when unknown; only the first open sets it.
     */
    var length = -1L
    /**
     * Scratch space for discarding bytes during forward skips.
     */
    val readBuffer = ByteArray(64 * 1024)

    @Throws(IOException::class)
    fun openAt(position: Long) {
        // Any previous connection is closed before a new one is opened, and errors from that close
        // are ignored.
        runCatching { connection?.close() }
        val ds = factory.createDataSource()
        val uri = uri
        checkNotNull(uri) { "The uri must be set." }
        ds.open(
            DataSpec.Builder()
                .setUri(uri)
                .setHttpMethod(1)
                .setHttpBody(null)
                .setHttpRequestHeaders(Collections.emptyMap<String, String>())
                .setPosition(position)
                .setLength(-1L)
                .setKey(null)
                .setFlags(0)
                .build()
        ).let { size ->
            if (!sizeResolved) {
                // open returns the bytes remaining from position, so adding position gives the
                // total; opening at 1000 with 4000 remaining gives 5000.
                length = if (size != -1L) position + size else -1L
                sizeResolved = true
            }
        }
        connection = ds
        this.position = position
    }

    @Synchronized
    override fun close() {
        runCatching { connection?.close() }
        connection = null
    }

    @Synchronized
    @Throws(IOException::class)
    override fun getSize(): Long {
        // If nothing has been opened yet, this opens at 0 and leaves that connection ready for a
        // read starting at 0.
        if (!sizeResolved) openAt(0)
        return length
    }

    @Synchronized
    @Throws(IOException::class)
    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (size == 0) return 0

        // A read at or past a known length returns end of stream without touching the connection.
        if (sizeResolved && length >= 0 && position >= length) return -1

        val conn = connection
        if (conn == null || position != this.position) {
            // Short forward seeks read through the open source instead of reopening it.
            if (conn != null && position > this.position && position - this.position <= SKIP_THRESHOLD_BYTES) {
                var toSkip = position - this.position
                // Each discard read is capped at the buffer size, and the loop repeats until the
                // gap is consumed; hitting end of input returns −1.
                while (toSkip > 0) {
                    val n = connection!!.read(
                        readBuffer,
                        0,
                        minOf(toSkip, readBuffer.size.toLong()).toInt(),
                    )
                    if (n == -1) return -1
                    toSkip -= n
                    this.position += n
                }
            } else {
                // Backward seeks, gaps larger than 512 KiB and a missing connection all reopen at
                // the exact position.
                openAt(position)
            }
        }

        // The read may return fewer than size bytes, and position advances only by the count
        // actually read.
        val bytes = connection!!.read(buffer, offset, size)
        if (bytes == -1) return -1
        this.position += bytes
        return bytes
    }

    private companion object {
        const val SKIP_THRESHOLD_BYTES = 512 * 1024L
    }
}
