package playback

import app.library.model.MediaType2
import com.example.myapplication.media.source.VetroHoster

/**
 * What resolving an episode's streams gave: the hosters found, or why there are none. The media
 * gateway answers with it; the details screen shows [app.episodes.resolutionErrorText] for the
 * failures.
 */
sealed interface StreamResolution

/** No video source serves the title's [mediaType]. */
data class SourceNotConfigured(val mediaType: MediaType2) : StreamResolution

/** The sources were asked but none had a stream for the episode. */
data object NoMatchingStream : StreamResolution

/** Every source that could serve the title is cooling down after failures. */
data object ProviderUnavailable : StreamResolution

/** The [hosters] found, best first; [hasMore] when more sources can still be asked. */
data class StreamResolved(val hosters: List<VetroHoster>, val hasMore: Boolean = false) : StreamResolution
