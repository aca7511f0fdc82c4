package app.limits

import com.example.myapplication.media.source.sdk.ProviderPackage
import app.episodes2.SourceRequest
import ops.ProviderFeature
import app.ops.ProviderId
import app.ops.SearchProvider
import app.player2.DispatchLambda
import app.background.tasks.ActionLambda
import app.util.AppHelpers

class PackageResolver(private val source: JsonSelector) : SearchProvider {

    private val providerPackage: ProviderPackage = source.providerPackage

    /**
     * The base URL is built from the package id, prefixed with "package:".
     */
    override val baseUrl: String = ProviderId.requireNotBlank("package:${providerPackage.id}")

    override val name: String = providerPackage.name

    /**
     * Features derived from the package declaration.
     */
    override val supportedTypes: Set<ProviderFeature> = buildSet {
        // Content types, external ID sources and capabilities each map to features; HLS and DIRECT
        // are always added.
        val types = providerPackage.contentTypes
        if (ContentKind.MOVIE in types) add(ProviderFeature.MOVIE)
        if (ContentKind.SERIES in types) add(ProviderFeature.SERIES)
        if (ExternalIdSource.TMDB in providerPackage.externalIdSources) add(ProviderFeature.TMDB_ID)
        if (ExternalIdSource.IMDB in providerPackage.externalIdSources) add(ProviderFeature.IMDB_ID)
        if (ExternalIdSource.KINOPOISK in providerPackage.externalIdSources) add(ProviderFeature.KINOPOISK_ID)
        if (Capability.SUBTITLES in providerPackage.capabilities) add(ProviderFeature.SUBTITLES)
        if (Capability.VARIANTS in providerPackage.capabilities) add(ProviderFeature.MULTI_AUDIO)
        if (Capability.DOWNLOAD in providerPackage.capabilities) add(ProviderFeature.DOWNLOAD)
        add(ProviderFeature.HLS)
        add(ProviderFeature.DIRECT)
    }

    /**
     * Runs inside safeFetch under the provider name; a null resolve result becomes NoResult.
     */
    override suspend fun search(request: SourceRequest): Any = AppHelpers.safeFetch(name) {
        val externalIds = request.externalIds

        resolve(
            externalIds = externalIds,
            isMovie = request.type == MediaType.movie,
            season = request.seasonNumber,
            episode = request.episodeNumber
        )
            ?: NoResult
    }

    /**
     * Resolve a playable stream by matching any external IDs on the
     * candidate items and calling the unit operation for the matched `titleId`.
     *
     * @param externalIds raw IDs from the caller (tmdb/imdb/kp).
     * @param isMovie movie vs series.
     * @param season season (series only).
     * @param episode episode (series only).
     * @return the loaded stream, [NoResult] if the package does not declare
     *   [Capability.SEARCH_BY_EXTERNAL_ID] or lacks the search or unit operation,
     *   a non-success result as returned, or `null` if no candidate or unit matched.
     */
    suspend fun resolve(
        externalIds: LinkedHashMap<ExternalIdSource, String>,
        isMovie: Boolean,
        season: Int?,
        episode: Int?
    ): Any? {
        // Without external-ID search declared, nothing is fetched and NoResult is returned.
        if (Capability.SEARCH_BY_EXTERNAL_ID !in providerPackage.capabilities) return NoResult
        val searchSpec = providerPackage.operations
            .search ?: return NoResult
        val list = source.externalIdParams(externalIds)
        val params = list.toMap()
        // Search parameters come from the external IDs; duplicate keys in the pair list keep the
        // last value.
        val searchResult = source.execute(searchSpec.request, params, ActionLambda(24, source, searchSpec))
        // Any non-success search result is handed back unchanged.
        if (searchResult !is Success) return searchResult

        val searchCandidates = searchResult.value
        /* A candidate matches when any supplied external ID equals its own, ignoring case. */
        val matched = searchCandidates.firstOrNull { candidate ->
            externalIds.isNotEmpty() && externalIds.any { (key, value) ->
                candidate.externalIds[key]?.equals(value, ignoreCase = true) == true
            }
        } ?: return null

        // Only the first candidate sharing an external ID is used; an empty ID map matches none.
        val t = matched.id
        val unitKind = when (isMovie) {
            true -> UnitKind.MOVIE
            false -> UnitKind.EPISODE
        }

        val unitSpec = providerPackage.operations
            .units
            ?: return NoResult
        val unitRequest = mapOf("titleId" to t)
        // The unit request carries only titleId; the unit kind follows isMovie.
        val unitResult = source.execute(unitSpec.request, unitRequest, DispatchLambda(source, unitSpec, unitKind, 9))
        if (unitResult !is Success) return unitResult

        val streams = unitResult.value

        // Movies take the first unit; an empty unit list returns null.
        val withFields = if (isMovie) {
            streams.firstOrNull()
        } else {
            // Episode numbers are compared as Double, so a null episode never matches; a unit with
            // no season matches any season, otherwise season must be given and equal.
            streams.firstOrNull { s ->
                s.episode == episode?.toDouble() && (s.season == null || (season != null && s.season == season))
            }
        } ?: return null

        // The stream is loaded by the chosen unit's id.
        return source.loadStream(withFields.id)
    }
}
