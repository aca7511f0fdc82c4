/*
 * Serves the releases of releases.json, listing an asset only while its file exists under
 * [assets], and answers a download in full or as one byte range.
 */
package stubs.github

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import java.io.File
import java.security.MessageDigest
import stubs.StubServer

/**
 * Stands in for the self-update's release feed and downloads on GitHub (app.repository.AppUpdateRepository reads
 * `https://api.github.com/repos/<repository>/releases`; app.update.RangeFetcher and ApkDownloader fetch the APK from
 * its `browser_download_url` on github.com in byte ranges). The releases are those of stubs/github/releases.json,
 * newest first; an asset is listed only while its file has been uploaded to [assets] as `<tag>/<name>`, with the
 * file's size and SHA-256 digest. A download answers the asset's bytes, or the requested `Range` of them (206).
 * Serve it as [API_HOST] and as [DOWNLOAD_HOST].
 */
class GitHubReleases(private val assets: File = File(System.getProperty("java.io.tmpdir"), "vetro-stub-release-assets")) : HttpHandler {
    private val data: JsonObject = Gson().fromJson(
        GitHubReleases::class.java.getResource("/stubs/github/releases.json")!!.readText(), JsonObject::class.java)
    private val repository = data.get("repository").asString

    override fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val host = exchange.requestHeaders.getFirst(app.net.StubRoute.HOST_HEADER)
        when {
            // Query parameters such as page and per_page are ignored and every release comes in
            // one answer, whereas GitHub's API pages the list, 30 releases by default.
            host == API_HOST && path == "/repos/$repository/releases" -> feed(exchange)
            // GitHub answers a release download with a redirect to a separate storage host; this
            // stub sends the bytes from github.com itself.
            host == DOWNLOAD_HOST && path.startsWith("/$repository/releases/download/") -> {
                val (tag, name) = path.removePrefix("/$repository/releases/download/").split('/', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                val file = File(assets, "$tag/$name")
                if (!file.isFile) StubServer.respond(exchange, 404, "text/plain", "Not Found") else download(exchange, file)
            }
            else -> StubServer.respond(exchange, 404, "application/json", """{"message":"Not Found","status":"404"}""")
        }
    }

    private fun feed(exchange: HttpExchange) {
        val releases = JsonArray()
        data.getAsJsonArray("releases").map { it.asJsonObject }.forEachIndexed { index, release ->
            val tag = release.get("tag_name").asString
            val listed = JsonArray()
            release.getAsJsonArray("assets").map { it.asString }.forEachIndexed { n, name ->
                val file = File(assets, "$tag/$name")
                if (file.isFile) listed.add(JsonObject().apply {
                    // Asset ids here come from the release's position and the asset's, unlike
                    // GitHub's own unique ids.
                    addProperty("id", index * 100 + n + 1)
                    addProperty("name", name)
                    addProperty("content_type", if (name.endsWith(".apk")) "application/vnd.android.package-archive" else "text/plain")
                    addProperty("size", file.length())
                    addProperty("digest", "sha256:" + sha256(file))
                    addProperty("browser_download_url", "https://$DOWNLOAD_HOST/$repository/releases/download/$tag/$name")
                })
            }
            releases.add(JsonObject().apply {
                addProperty("id", index + 1)
                addProperty("tag_name", tag)
                addProperty("name", release.get("name").asString)
                addProperty("draft", release.get("draft").asBoolean)
                addProperty("prerelease", release.get("prerelease").asBoolean)
                addProperty("html_url", "https://$DOWNLOAD_HOST/$repository/releases/tag/$tag")
                addProperty("body", release.get("body").asString)
                add("assets", listed)
            })
        }
        StubServer.respond(exchange, 200, "application/json", releases.toString())
    }

    private fun download(exchange: HttpExchange, file: File) {
        val size = file.length()
        val range = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split('-')
        exchange.responseHeaders.set("Content-Type", "application/octet-stream")
        exchange.responseHeaders.set("Accept-Ranges", "bytes")
        if (range == null) {
            exchange.sendResponseHeaders(200, size)
            exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
            return
        }
        val start = range[0].toLongOrNull() ?: (size - range[1].toLong())
        val end = range.getOrNull(1)?.toLongOrNull()?.coerceAtMost(size - 1) ?: (size - 1)
        if (start >= size || start > end) {
            exchange.responseHeaders.set("Content-Range", "bytes */$size")
            exchange.sendResponseHeaders(416, -1)
            return
        }
        exchange.responseHeaders.set("Content-Range", "bytes $start-$end/$size")
        exchange.sendResponseHeaders(206, end - start + 1)
        exchange.responseBody.use { out ->
            java.io.RandomAccessFile(file, "r").use { raf ->
                raf.seek(start)
                val buffer = ByteArray(64 * 1024)
                var left = end - start + 1
                while (left > 0) {
                    val read = raf.read(buffer, 0, minOf(buffer.size.toLong(), left).toInt())
                    if (read < 0) break
                    out.write(buffer, 0, read)
                    left -= read
                }
            }
        }
    }

    private fun sha256(file: File): String =
        MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }

    /** This handler under both of its hosts, for a [StubServer]'s handler map. */
    fun handlers(): Map<String, HttpHandler> = mapOf(API_HOST to this, DOWNLOAD_HOST to this)

    companion object {
        const val API_HOST = "api.github.com"
        const val DOWNLOAD_HOST = "github.com"
    }
}
