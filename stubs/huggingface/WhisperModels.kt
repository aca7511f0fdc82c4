package stubs.huggingface

import app.media.MediaRef
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler

/**
 * Stands in for the whisper.cpp model files on huggingface.co (`/ggerganov/whisper.cpp/resolve/main/<file>`): each
 * model of [MediaRef] answers a file of that model's size made of the ggml magic and zeros (no weights; the engine is a
 * stand-in too); any other path is 404.
 */
class WhisperModels : HttpHandler {
    override fun handle(exchange: HttpExchange) {
        val model = MediaRef.entries.firstOrNull { exchange.requestURI.path == "/ggerganov/whisper.cpp/resolve/main/${it.fileName}" }
        if (model == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        exchange.responseHeaders.set("Content-Type", "application/octet-stream")
        exchange.sendResponseHeaders(200, model.size)
        exchange.responseBody.use { out ->
            val chunk = ByteArray(256 * 1024)
            "lmgg".toByteArray().copyInto(chunk)
            var left = model.size
            while (left > 0) {
                val n = minOf(left, chunk.size.toLong()).toInt()
                out.write(chunk, 0, n)
                left -= n
                chunk.fill(0, 0, 4)
            }
        }
    }

    companion object {
        const val HOST = "huggingface.co"
    }
}
