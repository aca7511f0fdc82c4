package app.media.gateway

import app.episodes2.SourceRequest
import playback.StreamResolution

/** The source engine the gateway asks for an episode's streams (the media repository). */
interface SourceEngineResolver {
    suspend fun resolve(request: SourceRequest): StreamResolution
}
