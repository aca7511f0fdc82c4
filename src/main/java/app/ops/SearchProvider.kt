package app.ops

import app.episodes2.SourceRequest

/**
 * A video source: searches hosters for a title. [id] names it in the health records and
 * settings, [name] is shown to the user, [supportedTypes] lists what it serves.
 */
interface SearchProvider {
    suspend fun search(request: SourceRequest): MatchOutcome

    val id: String

    val name: String

    val supportedTypes: Set<ContentKind>
}

/** The sources the media repository asks, in its order. */
typealias MediaSourceProvider = SearchProvider
