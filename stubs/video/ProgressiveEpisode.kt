package stubs.video

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer

/**
 * A single-file episode, standing in for a video host that serves a progressive file (the stream
 * player): `/episode.wav` is [SECONDS] seconds of silence as 8 kHz, 8-bit mono PCM, which the player can
 * read the length of without a decoder. Range requests get the whole file; the player skips to its offset.
 */
class ProgressiveEpisode : HttpHandler {
    override fun handle(exchange: HttpExchange) {
        if (exchange.requestURI.path != "/episode.wav") {
            return StubServer.respond(exchange, 404, "text/plain", "not found: ${exchange.requestURI.path}")
        }
        val bytes = wav()
        exchange.responseHeaders.set("Content-Type", "audio/wav")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val HOST = "files.video.stub"
        const val SECONDS = 12
        private const val RATE = 8_000

        fun wav(): ByteArray {
            val dataSize = RATE * SECONDS
            val out = java.io.ByteArrayOutputStream(44 + dataSize)
            fun int(v: Int) = repeat(4) { out.write((v shr (8 * it)) and 0xFF) }
            fun short(v: Int) = repeat(2) { out.write((v shr (8 * it)) and 0xFF) }
            out.write("RIFF".toByteArray()); int(36 + dataSize); out.write("WAVE".toByteArray())
            out.write("fmt ".toByteArray()); int(16); short(1); short(1); int(RATE); int(RATE); short(1); short(8)
            out.write("data".toByteArray()); int(dataSize)
            repeat(dataSize) { out.write(0x80) }
            return out.toByteArray()
        }
    }
}
