package stubs.webdav

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.net.URI
import java.util.Base64
import stubs.StubServer

/**
 * Stands in for the user's WebDAV server (app.episodes2.WebDavSource, the WebDAV account check in
 * ProviderRouter). Answers from stubs/webdav/files.json: requests without the data's user and password (Basic)
 * get 401; `PROPFIND` on a folder answers a 207 multistatus with the folder itself and, for `Depth: 1` its direct
 * children, for `Depth: infinity` every file and folder below it; a folder holding nothing gets 404.
 * `GET` of a listed file answers a few bytes of it.
 */
class WebDavServer : HttpHandler {
    private val data: JsonObject = Gson().fromJson(
        WebDavServer::class.java.getResource("/stubs/webdav/files.json")!!.readText(), JsonObject::class.java)
    private val files: List<String> = data.getAsJsonArray("files").map { it.asString }

    override fun handle(exchange: HttpExchange) {
        val expected = "Basic " + Base64.getEncoder().encodeToString(
            "${data.get("username").asString}:${data.get("password").asString}".toByteArray(Charsets.UTF_8))
        if (exchange.requestHeaders.getFirst("Authorization") != expected) {
            exchange.responseHeaders.set("WWW-Authenticate", "Basic realm=\"stub\"")
            return StubServer.respond(exchange, 401, "text/plain", "Unauthorized")
        }
        val path = URI(exchange.requestURI.rawPath).path
        when (exchange.requestMethod) {
            "PROPFIND" -> propfind(exchange, path.trimEnd('/'))
            "GET" -> if (path in files) StubServer.respond(exchange, 200, "video/x-matroska", "stub video $path")
                else StubServer.respond(exchange, 404, "text/plain", "Not found")
            else -> StubServer.respond(exchange, 405, "text/plain", "Method not allowed")
        }
    }

    private fun propfind(exchange: HttpExchange, folder: String) {
        val below = files.filter { it.startsWith("$folder/") }
        if (below.isEmpty()) return StubServer.respond(exchange, 404, "text/plain", "Not found")
        val depth = exchange.requestHeaders.getFirst("Depth") ?: "infinity"
        // Every folder on the way to a file is listed too, as a collection.
        val folders = below.flatMap { file ->
            val parts = file.removePrefix("$folder/").split('/').dropLast(1)
            parts.indices.map { i -> "$folder/" + parts.take(i + 1).joinToString("/") }
        }.distinct()
        val entries = buildList {
            add(folder to true)
            when (depth) {
                "0" -> Unit
                "1" -> {
                    folders.filter { '/' !in it.removePrefix("$folder/") }.forEach { add(it to true) }
                    below.filter { '/' !in it.removePrefix("$folder/") }.forEach { add(it to false) }
                }
                else -> {
                    folders.forEach { add(it to true) }
                    below.forEach { add(it to false) }
                }
            }
        }
        val body = buildString {
            append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<d:multistatus xmlns:d=\"DAV:\">\n")
            for ((href, isFolder) in entries) {
                val encoded = href.split('/').joinToString("/") { URI(null, null, it, null).rawPath }
                append("<d:response><d:href>").append(encoded).append(if (isFolder) "/" else "").append("</d:href>")
                append("<d:propstat><d:prop>")
                append(if (isFolder) "<d:resourcetype><d:collection/></d:resourcetype>" else "<d:resourcetype/><d:getcontenttype>video/x-matroska</d:getcontenttype>")
                append("</d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>\n")
            }
            append("</d:multistatus>")
        }
        StubServer.respond(exchange, 207, "application/xml", body)
    }

    companion object {
        const val HOST = "dav.home.stub"
    }
}
