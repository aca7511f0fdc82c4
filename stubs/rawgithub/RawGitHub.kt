package stubs.rawgithub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import stubs.StubServer

/**
 * Stands in for raw.githubusercontent.com, which serves repository files by `/<owner>/<repo>/<branch>/<path>`: the
 * files kept under stubs/rawgithub/ at that path, as the anime id list that app.wikidata.AnimeIdRepository downloads
 * (`/sample-owner/anime-lists/master/anime-list-mini.json`), and the stand-in extension APKs of the Keiyoushi index
 * (`/keiyoushi/extensions/repo/apk/…`, see stubs/extensions). Any other path is 404, as for a file that is not there.
 */
class RawGitHub : HttpHandler {
    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val file = path.takeUnless { ".." in it || it.endsWith(".kt") }?.let { RawGitHub::class.java.getResource("/stubs/rawgithub$it") }
        if (file == null) return StubServer.respond(exchange, 404, "text/plain", "404: Not Found")
        // An extension APK is sent as it is; the other files are text.
        if (path.endsWith(".apk")) {
            val bytes = file.readBytes()
            exchange.responseHeaders.set("Content-Type", "application/vnd.android.package-archive")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            return exchange.responseBody.use { it.write(bytes) }
        }
        StubServer.respond(exchange, 200, "text/plain", file.readText(Charsets.UTF_8))
    }

    companion object {
        const val HOST = "raw.githubusercontent.com"
    }
}
