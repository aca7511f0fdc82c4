package stubs.remanga

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.util.zip.CRC32

/**
 * Stands in for Remanga's page image host img.remanga.org (the `img` urls of stubs/remanga/titles.json): every
 * `.jpg` path answers a small image whose bytes are [pageBytes] of that path, so a test can tell the pages apart;
 * any other path is 404.
 */
class RemangaImages : HttpHandler {
    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (!path.endsWith(".jpg")) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val bytes = pageBytes(path)
        exchange.responseHeaders.set("Content-Type", "image/jpeg")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val HOST = "img.remanga.org"

        /** The bytes served for [path]: a JPEG start marker, the path and its CRC32. */
        fun pageBytes(path: String): ByteArray {
            val crc = CRC32().apply { update(path.toByteArray()) }.value
            return byteArrayOf(0xFF.toByte(), 0xD8.toByte()) + "$path#$crc".toByteArray() + byteArrayOf(0xFF.toByte(), 0xD9.toByte())
        }
    }
}
