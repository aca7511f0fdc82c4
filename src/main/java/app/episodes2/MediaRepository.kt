package app.episodes2

import app.media.gateway.SourceEngineResolver
import app.media.util.findPlayableSourcesWithDefaults
import app.ops.MediaSourceProvider
import app.ops.ProviderHealthStore
import playback.StreamResolution

/**
 * The source engine of the media gateway: races the video [sources] (in their order, the one
 * Koin lists them in) for an episode's streams, skipping those that cool down after failures in
 * [movieSeriesSource], the providers' health store, and recording every outcome there. The installed
 * custom sources ([installedSources], app.sourceimport.ProviderRegistry.load) race after the built-in ones.
 */
class MediaRepository(
    private val sources: List<MediaSourceProvider>,
    private val movieSeriesSource: ProviderHealthStore,
    private val installedSources: suspend () -> List<MediaSourceProvider> = { emptyList() },
) : SourceEngineResolver {
    override suspend fun resolve(request: SourceRequest): StreamResolution =
        findPlayableSourcesWithDefaults(request, ArrayList(sources + installedSources()), movieSeriesSource) as StreamResolution
}
