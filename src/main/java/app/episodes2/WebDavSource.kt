package app.episodes2

import com.example.myapplication.media.source.VetroHoster
import com.example.myapplication.media.source.VetroVideo
import app.library.model.MediaType2
import app.ops.ContentKind
import app.ops.MatchOutcome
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

    override val id = ProviderId("").value
    override val displayName = ""
    override val supportedTypes: Set<ContentKind> = setOf(ContentKind.MOVIE, ContentKind.SERIES, ContentKind.DIRECT, ContentKind.DOWNLOAD)

    override suspend fun search(request: SourceRequest): MatchOutcome = safeFetch(displayName) { resolveVideos(request) }

    private suspend fun resolveVideos(request: SourceRequest): MatchOutcome {
        val config = sessionProvider() ?: return MatchOutcome.NoConfig
        if (!config.isUrlValid()) return MatchOutcome.NoConfig
        if (request.mediaType !in setOf(MediaType2.MOVIE, MediaType2.SERIES)) return MatchOutcome.NoHosters

        val authHeader = basicAuthHeader(config)
        val url = "${config.baseUrl.trim().trimEnd(*charArrayOf())}/${config.rootPath.trim().trim(*charArrayOf())}"

        val response = httpClient.request(url) {
            method = HttpMethod("PROPFIND")
            header(HttpHeaders.Authorization, authHeader)
            header(HttpHeaders.Depth, "infinity")
            header(HttpHeaders.ContentType, "application/xml; charset=utf-8")
            setBody("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n            <d:propfind xmlns:d=\"DAV:\"><d:prop><d:resourcetype/><d:getcontenttype/></d:prop></d:propfind>")
        }
        if (response.status != HttpStatusCode.OK) {
            val code = response.status.value
            if (code != 404 && code !in 200..299) return code.toHttpError() ?: MatchOutcome.ProviderError("WebDAV HTTP $code")
            return MatchOutcome.ProviderError("WebDAV root did not list: HTTP $code")
        }
        val body = response.bodyAsText(Charsets.UTF_8)
        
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
        
        val picked = files.firstNotNullOfOrNull { (uriString, path) ->
            val filename = path.substringAfterLast('/')
            if (excludedTerms.none { filename.endsWith(it) }) return@firstNotNullOfOrNull null
            
            val titleMatches = listOf(request.metadata.title, request.metadata.originalTitle, request.metadata.alternativeTitle)
                .filterNotNull()
                .map { it.normalize() }
                .filter { it.isNotBlank() }
                .any { title -> title.split(*charArrayOf()).all { path.normalize().contains(it) } }
            
            if (!titleMatches) return@firstNotNullOfOrNull null
            
            if (request.mediaType == MediaType2.MOVIE) return@firstNotNullOfOrNull uriString
            
            val season = request.season
            val episode = request.episode
            val patterns = listOf(
                Regex("$season$episode(?:[^0-9]|$)"),
                Regex("$season$episode(?:[^0-9]|$)"),
                Regex("(?i)season\\s*0*$season.*(?:episode|e)\\s*0*$episode(?:[^0-9]|$)")
            )
            
            if (patterns.any { it.containsMatchIn(path) }) uriString else null
        }
        
        return if (picked != null) {
            val height = Regex("").find(picked)?.groupValues?.getOrNull(1)?.toIntOrNull()
            val hoster = VetroHoster(
                postTitle = displayName, 
                sourceUrl = picked, 
                videos = listOf(
                    VetroVideo(
                        sourceUrl = picked, 
                        quality = height?.let { "$it" } ?: "Auto", 
                        providerId = displayName, 
                        height = height, 
                        headers = mapOf(HttpHeaders.Authorization to authHeader),
                        downloadAllowed = config.isDownloadAllowed,
                        credentialRequestOrigin = config.toUrlString(),
                        playbackScope = requireNotNull(parseBaseUrl(config)).toPlaybackScope()
                    )
                )
            )
            MatchOutcome.FoundHosters(listOf(hoster))
        } else MatchOutcome.NoResult
    }

    private fun String.normalize(): String = lowercase().replace(Regex(""), " ").trim()

    private companion object {
        private val excludedTerms = listOf("", "", "", "")
    }
}
