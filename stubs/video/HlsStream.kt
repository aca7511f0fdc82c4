package stubs.video

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer

/**
 * A small HLS stream, standing in for a video CDN (episode downloads): a master playlist
 * `/master.m3u8` with two variants, their media playlists `/low/index.m3u8` and `/high/index.m3u8`,
 * and [SEGMENTS] segments each, `/<variant>/seg<i>.ts`, whose bytes are [segmentBytes].
 */
class HlsStream : HttpHandler {
    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val variant = path.trim('/').substringBefore('/')
        when {
            path == "/master.m3u8" -> StubServer.respond(
                exchange, 200, "application/vnd.apple.mpegurl",
                "#EXTM3U\n" +
                    "#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=640x360\nlow/index.m3u8\n" +
                    "#EXT-X-STREAM-INF:BANDWIDTH=1200000,RESOLUTION=1280x720\nhigh/index.m3u8\n",
            )
            path.endsWith("/index.m3u8") && variant in VARIANTS -> StubServer.respond(
                exchange, 200, "application/vnd.apple.mpegurl",
                buildString {
                    append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n")
                    repeat(SEGMENTS) { append("#EXTINF:4.0,\nseg$it.ts\n") }
                    append("#EXT-X-ENDLIST\n")
                },
            )
            variant in VARIANTS && Regex("/seg(\\d+)\\.ts").find(path) != null -> {
                val index = Regex("/seg(\\d+)\\.ts").find(path)!!.groupValues[1].toInt()
                if (index >= SEGMENTS) return StubServer.respond(exchange, 404, "text/plain", "no segment $index")
                val bytes = segmentBytes(variant, index)
                exchange.responseHeaders.set("Content-Type", "video/mp2t")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            else -> StubServer.respond(exchange, 404, "text/plain", "not found: $path")
        }
    }

    companion object {
        const val HOST = "cdn.video.stub"
        const val SEGMENTS = 3
        private val VARIANTS = setOf("low", "high")

        /** The bytes of segment [index] of [variant]: one TS sync byte, then its name. */
        fun segmentBytes(variant: String, index: Int): ByteArray =
            byteArrayOf(0x47) + "$variant-seg$index".toByteArray()
    }
}
