/*
 * Finds one playable file for a title on a user-configured WebDAV server. `search` reads the
 * session config, sends a single recursive PROPFIND, turns each returned href into a URL paired
 * with its decoded, lowercased path, and keeps the first path whose file ending, title words and,
 * for series, season and episode all match. The chosen URL is wrapped in a hoster carrying the
 * Basic auth header and the folder's credential scope. HTTP failures map to `NoConfig`,
 * `RateLimited` or `ProviderError`.
 */
package app.episodes2

import com.example.myapplication.media.source.VetroHoster
import com.example.myapplication.media.source.VetroVideo
import app.library.model.MediaType2
import app.ops.ContentKind
import app.ops.FoundHosters
import app.ops.MatchOutcome
import app.ops.NoConfig
import app.ops.NoHosters
import app.ops.NoResult
import app.ops.ProviderError
import app.util.safeFetch
import app.util.toUrlString
import java.util.Base64
import app.ops.ProviderId
import app.ops.SearchProvider
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * WebDAV source: lists remote files and matches them by title, season, and episode.
 */
class WebDavSource(
    private val httpClient: HttpClient,
    private val sessionProvider: () -> WebDavConfig?
) : SearchProvider {

    // The id is the WebDAV prefix of the playback credential references (WebCredentialScope); a
    // blank id fails ProviderId's check, so the source could not be built at all.
    override val id = ProviderId("webdav").value
    override val name = ""
    override val supportedTypes: Set<ContentKind> = setOf(ContentKind.MOVIE, ContentKind.SERIES, ContentKind.DIRECT, ContentKind.DOWNLOAD)

    override suspend fun search(request: SourceRequest): MatchOutcome = safeFetch(name) { resolveVideos(request) }

    private suspend fun resolveVideos(request: SourceRequest): MatchOutcome {
        // A missing config or one whose URL is not valid both give `NoConfig` before any request
        // is made; only movies and series are searched, every other media type gives `NoHosters`.
        val config = sessionProvider() ?: return NoConfig
        if (!config.isUrlValid) return NoConfig
        if (request.anime.mediaType !in setOf(MediaType2.MOVIE, MediaType2.SERIES)) return NoHosters

        val authHeader = basicAuthHeader(config)
        val url = "${config.baseUrl.trim().trimEnd('/')}/${config.rootPath.trim().trim('/')}"

        val response = httpClient.request(url) {
            method = HttpMethod("PROPFIND")
            header(HttpHeaders.Authorization, authHeader)
            // Depth "infinity" asks for the whole tree under the root in one multistatus reply,
            // and the body requests only each entry's resource type and content type.
            header(HttpHeaders.Depth, "infinity")
            header(HttpHeaders.ContentType, "application/xml; charset=utf-8")
            setBody("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n            <d:propfind xmlns:d=\"DAV:\"><d:prop><d:resourcetype/><d:getcontenttype/></d:prop></d:propfind>")
        }
        // Only 207 Multi-Status is parsed; 404 and any other 2xx mean the root was not listed,
        // while other codes go through `toHttpError` first.
        if (response.status != HttpStatusCode.MultiStatus) {
            val code = response.status.value
            if (code != 404 && code !in 200..299) return code.toHttpError() ?: ProviderError("WebDAV HTTP $code")
            return ProviderError("WebDAV root did not list: HTTP $code")
        }
        val body = response.bodyAsText(Charsets.UTF_8)
        
        // Hrefs are resolved against the base URL; entries that fail to parse as a URI or yield no
        // path are dropped, and each kept entry pairs the original URL with its decoded lowercase
        // path for matching.
        val files = parseHrefs(body)
            .mapNotNull { href -> resolveUrl(config, href)?.toASCIIString() }
            .asSequence()
            .mapNotNull { uriString ->
                runCatching { URI(uriString).rawPath }
                    .getOrNull()
                    ?.let { URLDecoder.decode(it, StandardCharsets.UTF_8) }
                    ?.lowercase()
                    ?.let { decoded -> uriString to decoded }
            }
        
        // Files are tried in listing order and the first that passes every check wins.
        val picked = files.firstNotNullOfOrNull { (uriString, path) ->
            val filename = path.substringAfterLast('/')
            // A file is considered only when its name ends with one of `excludedTerms`.
            if (excludedTerms.none { filename.endsWith(it) }) return@firstNotNullOfOrNull null
            
            // A title matches when all of its split parts occur in the normalized path; blank or
            // null titles are ignored.
            val titleMatches = listOf(request.anime.title, request.anime.titleEn, request.anime.titleRu)
                .filterNotNull()
                .map { it.normalize() }
                .filter { it.isNotBlank() }
                .any { title -> title.split(*charArrayOf()).all { path.normalize().contains(it) } }
            
            if (!titleMatches) return@firstNotNullOfOrNull null
            
            // Movies need only the title match.
            if (request.anime.mediaType == MediaType2.MOVIE) return@firstNotNullOfOrNull uriString
            
            val season = request.season()
            val episode = request.episode
            // The last pattern allows leading zeros and requires a non-digit or the end after the
            // episode, so for season 2 episode 5 the path "season 02 episode 5.mkv" matches but
            // "season 2 e 51" does not.
            val patterns = listOf(
                Regex("$season$episode(?:[^0-9]|$)"),
                Regex("$season$episode(?:[^0-9]|$)"),
                Regex("(?i)season\\s*0*$season.*(?:episode|e)\\s*0*$episode(?:[^0-9]|$)")
            )
            
            if (patterns.any { it.containsMatchIn(path) }) uriString else null
        }
        
        return if (picked != null) {
            // When no height is found the video quality falls back to "Auto".
            val height = Regex("").find(picked)?.groupValues?.getOrNull(1)?.toIntOrNull()
            // `requireNotNull` throws if the configured base URL and root do not give a credential
            // scope.
            val hoster = VetroHoster(
                name = name, 
                url = picked, 
                videos = listOf(
                    VetroVideo(
                        url = picked, 
                        quality = height?.let { "$it" } ?: "Auto", 
                        tag = name, 
                        height = height, 
                        headers = mapOf(HttpHeaders.Authorization to authHeader),
                        downloadAllowed = config.downloadAllowed,
                        auth = config.toUrlString(),
                        credentialScope = requireNotNull(parseBaseUrl(config)).toPlaybackScope()
                    )
                )
            )
            FoundHosters(listOf(hoster))
        } else NoResult
    }

    private fun String.normalize(): String = lowercase().replace(Regex(""), " ").trim()

    private companion object {
        private val excludedTerms = listOf("", "", "", "")
        // Accepts an href element with or without a namespace prefix, so
        // "<D:href>/dav/a.mkv</D:href>" yields "/dav/a.mkv".
        private val hrefRegex = Regex("<(?:[A-Za-z]+:)?href>([^<]+)</(?:[A-Za-z]+:)?href>")

        // For username "a" and password "b" the header is "Basic YTpi", the Base64 of the UTF-8
        // bytes of "a:b".
        fun basicAuthHeader(config: WebDavConfig): String =
            "Basic " + Base64.getEncoder().encodeToString("${config.username}:${config.password}".toByteArray(Charsets.UTF_8))

        /** The href of each response of a PROPFIND multistatus body. */
        fun parseHrefs(body: String): List<String> = hrefRegex.findAll(body).map { it.groupValues[1].trim() }.toList()

        /** [href] (absolute, or a path on the server) as a URL; null when it does not parse. */
        fun resolveUrl(config: WebDavConfig, href: String): URI? =
            runCatching { URI(config.baseUrl.trim()).resolve(href) }.getOrNull()

        /** The credential scope of the configured folder. */
        fun parseBaseUrl(config: WebDavConfig): WebCredentialScope? =
            WebCredentialScope.of(config.baseUrl, config.rootPath, false)

        /** Rejected credentials and throttling as their outcomes; other codes give null. */
        fun Int.toHttpError(): MatchOutcome? = when (this) {
            // Rejected credentials are reported as a configuration problem rather than an error.
            401, 403 -> NoConfig
            429 -> app.ops.RateLimited()
            else -> null
        }
    }
}
