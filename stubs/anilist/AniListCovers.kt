package stubs.anilist

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import javax.imageio.ImageIO

/**
 * Stands in for AniList's image CDN s4.anilist.co (the `coverImage` urls of stubs/anilist/data.json, which the
 * details screen's title and cover pickers show and save): every `.jpg` or `.png` path answers a plain generated
 * poster-shaped JPEG in one colour, the CRC32 of the path, so covers tell apart; any other path is 404.
 */
class AniListCovers : HttpHandler {
    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (!path.endsWith(".jpg") && !path.endsWith(".png")) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        val colour = CRC32().apply { update(path.toByteArray()) }.value.toInt() and 0xFFFFFF
        val cover = BufferedImage(46, 65, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until cover.width) for (y in 0 until cover.height) cover.setRGB(x, y, colour)
        val bytes = ByteArrayOutputStream().also { ImageIO.write(cover, "jpg", it) }.toByteArray()
        exchange.responseHeaders.set("Content-Type", "image/jpeg")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val HOST = "s4.anilist.co"
    }
}
