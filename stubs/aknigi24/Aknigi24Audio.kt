package stubs.aknigi24

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer

/**
 * Stands in for aknigi24's audio host: `/audio/<book id>/<file>` of a chapter of stubs/aknigi24/books.json is that
 * chapter's length of silence, as 8 kHz, 8-bit mono PCM in a WAV file, written as the player reads it. Range requests
 * get the whole file; the player skips to its offset.
 */
class Aknigi24Audio : HttpHandler {
    private val books: List<JsonObject> = Gson().fromJson(
        Aknigi24Audio::class.java.getResource("/stubs/aknigi24/books.json")!!.readText(), JsonObject::class.java)
        .getAsJsonArray("books").map { it.asJsonObject }

    override fun handle(exchange: HttpExchange) {
        val (id, file) = exchange.requestURI.path.removePrefix("/audio/").split('/').let { it.first() to it.last() }
        val seconds = books.firstOrNull { it.get("id").asString == id }?.getAsJsonArray("chapters")
            ?.map { it.asJsonObject }?.firstOrNull { it.get("file").asString == file }?.get("duration")?.asInt
            ?: return StubServer.respond(exchange, 404, "text/plain", "not found: ${exchange.requestURI.path}")
        val dataSize = RATE * seconds
        val header = java.io.ByteArrayOutputStream(44).apply {
            fun int(v: Int) = repeat(4) { write((v shr (8 * it)) and 0xFF) }
            fun short(v: Int) = repeat(2) { write((v shr (8 * it)) and 0xFF) }
            write("RIFF".toByteArray()); int(36 + dataSize); write("WAVE".toByteArray())
            write("fmt ".toByteArray()); int(16); short(1); short(1); int(RATE); int(RATE); short(1); short(8)
            write("data".toByteArray()); int(dataSize)
        }.toByteArray()
        exchange.responseHeaders.set("Content-Type", "audio/wav")
        exchange.sendResponseHeaders(200, (header.size + dataSize).toLong())
        // A player that has read enough closes the connection; the rest is not written then.
        runCatching {
            exchange.responseBody.use { out ->
                out.write(header)
                val silence = ByteArray(RATE) { 0x80.toByte() }
                repeat(seconds) { out.write(silence) }
            }
        }
    }

    companion object {
        const val HOST = "cdn.aknigi24.com"
        private const val RATE = 8_000
    }
}
