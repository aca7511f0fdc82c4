package stubs.remanga

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import javax.imageio.ImageIO

/**
 * Stands in for Remanga's page image host img.remanga.org (the `img` urls of stubs/remanga/titles.json): every
 * `.jpg` path answers a small image whose bytes are [pageBytes] of that path (a JPEG the app can decode), so a test can tell the pages apart;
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

        /** The bytes served for [path]: a small JPEG page in one colour, the CRC32 of the path. */
        fun pageBytes(path: String): ByteArray {
            val crc = CRC32().apply { update(path.toByteArray()) }.value
            val page = BufferedImage(8, 12, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until 8) for (y in 0 until 12) page.setRGB(x, y, crc.toInt() and 0xFFFFFF)
            return ByteArrayOutputStream().also { ImageIO.write(page, "jpg", it) }.toByteArray()
        }
    }
}
