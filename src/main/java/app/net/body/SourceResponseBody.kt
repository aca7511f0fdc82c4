/*
 * Wraps a buffered source so that closing the body also closes the source.
 */
package app.net.body

import okio.BufferedSource

data class SourceResponseBody(val source: BufferedSource) : AutoCloseable {
    override fun close() {
        source.close()
    }
}
