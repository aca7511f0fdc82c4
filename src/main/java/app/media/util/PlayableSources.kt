package app.media.util

import app.episodes2.RaceSourcesLambda
import app.episodes2.SourceAttempt
import app.episodes2.SourceRequest
import app.episodes2.TimedRequest
import app.ops.ContentKind
import app.ops.Disabled
import app.ops.FoundHosters
import app.ops.MatchOutcome
import app.ops.MediaSourceProvider
import app.ops.MovieSeriesCandidate
import app.ops.NoHosters
import app.ops.ProviderError
import app.ops.ProviderHealthStore
import app.ops.ProviderId
import app.ops.RateLimited
import com.example.myapplication.media.source.VetroHoster
import kotlin.math.abs
import kotlinx.coroutines.coroutineScope
import playback.ProviderUnavailable
import playback.SourceNotConfigured
import playback.StreamResolved

// The movie/series source race of the media repository (app.episodes2.MediaRepository), moved here
// from MediaUtils.kt.

/**
 * Returns SourceNotConfigured, ProviderUnavailable or StreamResolved, which is why the return type is Any.
 */
public suspend fun findPlayableSources(
    request: SourceRequest,
    rankedSources: ArrayList<MediaSourceProvider>,
    fallbackTimeoutMillis: Long,
    preferredHeight: Int,
    health: ProviderHealthStore,
    clock: () -> Long,
): Any {
    val screen = request.anime.mediaType
    val mode = request.language
    val selectedSources = rankedSources.filter { source ->
        val supportedProviderTypes = source.supportedTypes
        // Films go to the film sources, series and anime (a run of episodes) to the series sources; manga (ordinal 1)
        // matches no provider and ends in SourceNotConfigured.
        val matchesType = when (screen.ordinal) {
            2 -> supportedProviderTypes.contains(ContentKind.MOVIE)
            0, 3 -> supportedProviderTypes.contains(ContentKind.SERIES)
            else -> false
        }
        if (!matchesType) return@filter false

        val supportedLanguages = supportedProviderTypes.filter { type ->
            type == ContentKind.RU || type == ContentKind.EN
        }
        // A provider that declares neither RU nor EN is treated as supporting every language.
        if (supportedLanguages.isEmpty()) return@filter true

        when (mode.ordinal) {
            0 -> supportedProviderTypes.contains(ContentKind.RU)
            1 -> supportedProviderTypes.contains(ContentKind.EN)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    if (selectedSources.isEmpty()) {
        return SourceNotConfigured(request.anime.mediaType)
    }

    val nowMillis = clock()
    // A provider is skipped while its cooldown lies in the future. A null cooldown counts as 0, so
    // the provider is always eligible.
    val candidates = selectedSources.filter { source ->
        val cooldownUntil = health.getHealth(source.id).temporarilyDisabledUntil
        (cooldownUntil ?: 0L) <= nowMillis
    }

    if (candidates.isEmpty()) {
        return ProviderUnavailable
    }

    val tasks = candidates.map { source ->
        TimedRequest(source.name, fallbackTimeoutMillis) { source.search(request) }
    }
    // No deadline: every source's own timeout bounds the race.
    val results: List<SourceAttempt> = coroutineScope {
        RaceSourcesLambda(tasks, null) { it is FoundHosters }.run(this)
    }

    val sourcesByName = candidates.associateBy { it.name }
    val priorityById = candidates.associate { source ->
        ProviderId(source.id) to minOf(health.getHealth(source.id).consecutiveFailures, 10)
    }

    // Health is recorded for every result that was not skipped, including timeouts and errors,
    // before options are built. A missing result counts as a failure, labelled timeout or error.
    for (result in results) {
        if (result.skipped) continue
        val source = sourcesByName[result.label] ?: continue
        val outcome = result.value as MatchOutcome?
            ?: ProviderError(if (result.timedOut) "timeout" else "error")
        health.recordOutcome(source.id, outcome, result.elapsedMs)
    }

    val continuationRequests = mutableListOf<MovieSeriesCandidate>()
    for (result in results) {
        val navigation = result.value as? FoundHosters ?: continue
        val source = sourcesByName[result.label] ?: continue
        val sourceId = source.id
        val sourceName = source.name
        val hosters = navigation.hosters
        val quality = navigation.accuracy
        val mediaLanguage = navigation.language
        val progress = result.elapsedMs
        val priority = priorityById[ProviderId(source.id)] ?: 0
        hosters.forEach { hoster ->
            val hosterTitle = hoster.name
            hoster.videos.orEmpty().forEach { video ->
                continuationRequests += MovieSeriesCandidate(
                    ProviderId(sourceId),
                    sourceName,
                    video.copy(label = video.label.takeIf { it.isNotBlank() } ?: hosterTitle),
                    hoster.url,
                    quality,
                    mediaLanguage,
                    hosterTitle.takeIf { it.isNotBlank() && it != sourceName },
                    progress,
                    priority,
                )
            }
        }
    }

    // When several providers return the same URL, the first occurrence in result order is kept.
    val uniqueOptions = continuationRequests.distinctBy { it.video.url }
    // Best match first (an unknown accuracy last), then the asked language, the healthier source,
    // the height nearest the preferred one (not above it on a tie), the faster answer.
    val ordering = compareBy<MovieSeriesCandidate>(
        { it.accuracy?.ordinal ?: Int.MAX_VALUE },
        { if (it.language == request.language) 0 else 1 },
        { it.healthPenalty },
        { it.video.height?.let { height -> abs(height - preferredHeight) } ?: Int.MAX_VALUE },
        { if ((it.video.height ?: 0) > preferredHeight) 1 else 0 },
        { it.elapsedMs },
    )
    val sortedOptions = uniqueOptions.sortedWith(ordering)
    // groupBy keeps the order in which keys first appear, so the hoster groups follow the sorted
    // order of their best option.
    val groupedHosters = sortedOptions
        .groupBy { it.translation ?: it.providerName }
        .map { (key, value) ->
            VetroHoster(name = key, url = value.first().hosterUrl, videos = value.map { it.video })
        }
    val groupedFirstBatches = groupedHosters

    val directPlaybackResults = results.mapNotNull { result ->
        result.value as MatchOutcome?
    }
    val hasMoreOptions = results.any { it.skipped } || directPlaybackResults.any { it is RateLimited }
    val hasAttemptedProviders = directPlaybackResults.any { it != NoHosters && it != Disabled }
    // Even when there are no options, "found" is returned if any provider really searched or
    // reported more results.
    if (!hasAttemptedProviders && !hasMoreOptions) {
        return SourceNotConfigured(request.anime.mediaType)
    }

    return StreamResolved(groupedFirstBatches, hasMoreOptions)
}

public suspend fun findPlayableSourcesWithDefaults(
    request: SourceRequest,
    rankedSources: ArrayList<MediaSourceProvider>,
    health: ProviderHealthStore,
): Any = findPlayableSources(
    request = request,
    rankedSources = rankedSources,
    fallbackTimeoutMillis = 20_000L,
    preferredHeight = 1080,
    health = health,
    clock = { System.currentTimeMillis() },
)
