/*
 * Serves, on a loopback port the system picks, the HTTP requests the app would send to its remote
 * services, and picks the handler by the lower-cased X-Stub-Host header rather than by the address
 * the request reached. start must run before the app's first request, because it publishes the URL
 * in a system property. close clears that property only while it still holds this server's URL, so
 * a server started later keeps its setting. A handler that throws gives 500.
 */
package stubs

import app.net.StubRoute
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import stubs.addons.StremioAddons
import stubs.ai.OpenAiCompatible
import stubs.aknigi24.Aknigi24Audio
import stubs.aknigi24.Aknigi24Site
import stubs.anilibria.AniLibriaApi
import stubs.anilist.AniListCovers
import stubs.anilist.AniListGraphQl
import stubs.anilist.AniListOAuth
import stubs.arm.ArmIds
import stubs.github.GitHubReleases
import stubs.googlebooks.GoogleBooksApi
import stubs.itunes.ITunesSearchApi
import stubs.jellyfin.JellyfinServer
import stubs.jikan.JikanApi
import stubs.jallero.JalleroIndexer
import stubs.kinobox.KinoboxPlayers
import stubs.mangadex.MangaDexApi
import stubs.openlibrary.OpenLibraryApi
import stubs.poiskkino.PoiskKinoApi
import stubs.rawgithub.RawGitHub
import stubs.remanga.RemangaApi
import stubs.remanga.RemangaImages
import stubs.shikimori.ShikimoriApi
import stubs.skip.AniSkipServer
import stubs.supabase.SupabaseAuth
import stubs.tmdb.TmdbApi
import stubs.torrents.TorrentTrackers
import stubs.tracemoe.TraceMoeApi
import stubs.video.HlsStream
import stubs.video.ProgressiveEpisode
import stubs.webdav.WebDavServer
import stubs.wikidata.WikidataApi
import stubs.wikidata.WikidataSparql
import stubs.huggingface.WhisperModels
import stubs.smotrim.SmotrimSite

/**
 * The one local server that stands in for the app's remote services in tests and in the README's start.
 * It listens on 127.0.0.1 on a free port; [start] sets the app's setting (system property
 * `vetro.stubs.url`, read by app.net.StubRoute) so that every request of the app comes here, carrying the host it
 * was meant for in the `X-Stub-Host` header. Each host has one handler, each in its own file under stubs/;
 * a host without one gets 404, but for a device on this machine (127.0.0.1 with a port, the DLNA stand-in's TV),
 * which gets the request as the app sent it.
 */
class StubServer(private val handlers: Map<String, HttpHandler> = defaultHandlers()) : AutoCloseable {
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> dispatch(exchange) }
    }

    /** Starts serving and points the app at this server. */
    fun start(): StubServer {
        server.start()
        System.setProperty(StubRoute.PROPERTY, url)
        return this
    }

    override fun close() {
        if (System.getProperty(StubRoute.PROPERTY) == url) System.clearProperty(StubRoute.PROPERTY)
        server.stop(0)
    }

    private fun dispatch(exchange: HttpExchange) {
        exchange.use {
            val host = exchange.requestHeaders.getFirst(StubRoute.HOST_HEADER)
            val handler = host?.let { handlers[it.lowercase()] }
            if (handler == null && host != null && isLoopback(host)) {
                try {
                    passThrough(exchange, host)
                } catch (e: java.io.IOException) {
                    respond(exchange, 502, "text/plain", "Nothing answers at $host: $e")
                }
            } else if (handler == null) {
                respond(exchange, 404, "text/plain", "No stand-in for host ${host ?: "(none: missing ${StubRoute.HOST_HEADER})"}")
            } else {
                try {
                    handler.handle(exchange)
                } catch (e: Exception) {
                    respond(exchange, 500, "text/plain", "Stand-in for $host failed: $e")
                }
            }
        }
    }

    private val deviceClient = java.net.http.HttpClient.newBuilder().version(java.net.http.HttpClient.Version.HTTP_1_1).build()

    /** A device on this machine (the DLNA stand-in's TV): the request goes on to it unchanged. */
    private fun isLoopback(host: String) = host.substringBefore(':') in setOf("127.0.0.1", "localhost") && ':' in host

    private fun passThrough(exchange: HttpExchange, host: String) {
        val body = exchange.requestBody.readBytes()
        val request = java.net.http.HttpRequest.newBuilder(java.net.URI("http://$host${exchange.requestURI}"))
            .method(exchange.requestMethod, java.net.http.HttpRequest.BodyPublishers.ofByteArray(body))
        exchange.requestHeaders.filterKeys { it.lowercase() !in setOf("host", "connection", "content-length", StubRoute.HOST_HEADER.lowercase()) }
            .forEach { (name, values) -> values.forEach { request.header(name, it) } }
        val response = deviceClient.send(request.build(), java.net.http.HttpResponse.BodyHandlers.ofByteArray())
        response.headers().map().filterKeys { it.lowercase() !in setOf("content-length", "transfer-encoding", "connection", ":status") }
            .forEach { (name, values) -> exchange.responseHeaders[name] = values }
        val bytes = response.body()
        exchange.sendResponseHeaders(response.statusCode(), if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The handlers of this server, by the host each stands in for. */
        fun defaultHandlers(): Map<String, HttpHandler> = mapOf(
            AniListGraphQl.HOST to AniListGraphQl(),
            KinoboxPlayers.HOST to KinoboxPlayers(),
            TorrentTrackers.APIBAY to TorrentTrackers(TorrentTrackers.APIBAY),
            TorrentTrackers.RUTOR to TorrentTrackers(TorrentTrackers.RUTOR),
            TorrentTrackers.AUDIOBOOKBAY to TorrentTrackers(TorrentTrackers.AUDIOBOOKBAY),
            TorrentTrackers.NYAA to TorrentTrackers(TorrentTrackers.NYAA),
            TorrentTrackers.RUTRACKER to TorrentTrackers(TorrentTrackers.RUTRACKER),
            OpenAiCompatible.HOST to OpenAiCompatible(),
            Aknigi24Site.HOST to Aknigi24Site(),
            Aknigi24Audio.HOST to Aknigi24Audio(),
            HlsStream.HOST to HlsStream(),
            ProgressiveEpisode.HOST to ProgressiveEpisode(),
            JalleroIndexer.HOST to JalleroIndexer(),
            RemangaApi.HOST to RemangaApi(),
            RemangaImages.HOST to RemangaImages(),
            MangaDexApi.HOST to MangaDexApi(),
            SupabaseAuth.HOST to SupabaseAuth(),
            WikidataApi.HOST to WikidataApi(),
            OpenLibraryApi.HOST to OpenLibraryApi(),
            GoogleBooksApi.HOST to GoogleBooksApi(),
            ITunesSearchApi.HOST to ITunesSearchApi(),
            AniLibriaApi.HOST to AniLibriaApi(),
            ShikimoriApi.HOST to ShikimoriApi(),
            TmdbApi.HOST to TmdbApi(),
            ArmIds.HOST to ArmIds(),
            RawGitHub.HOST to RawGitHub(),
            AniSkipServer.HOST to AniSkipServer(),
            TraceMoeApi.HOST to TraceMoeApi(),
            StremioAddons.HOST to StremioAddons(),
            WebDavServer.HOST to WebDavServer(),
            JellyfinServer.HOST to JellyfinServer(),
            WhisperModels.HOST to WhisperModels(),
            SmotrimSite.HOST to SmotrimSite(),
            SmotrimSite.SEARCH_HOST to SmotrimSite(),
            SmotrimSite.PLAYER_HOST to SmotrimSite(),
            JikanApi.HOST to JikanApi(),
            OpenAiCompatible.OPENAI_HOST to OpenAiCompatible(),
            stubs.ai.GeminiApi.HOST to stubs.ai.GeminiApi(),
            stubs.ai.AnthropicApi.HOST to stubs.ai.AnthropicApi(),
            PoiskKinoApi.HOST to PoiskKinoApi(),
            WikidataSparql.HOST to WikidataSparql(),
            AniListOAuth.HOST to AniListOAuth(),
            AniListCovers.HOST to AniListCovers(),
        ) + GitHubReleases().handlers()

        fun respond(exchange: HttpExchange, status: Int, contentType: String, body: String) {
            val bytes = body.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.set("Content-Type", "$contentType; charset=utf-8")
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        }

        /** Runs the server alone until the process is stopped, printing its address. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer().start()
            println("Stand-ins listening on ${server.url} (${server.handlers.keys.joinToString()})")
            Thread.currentThread().join()
        }
    }
}
