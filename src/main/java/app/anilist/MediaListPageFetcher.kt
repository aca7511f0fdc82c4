/*
 * Collects a user's whole media list by requesting numbered chunks one after another and appending
 * each chunk's flattened entries to a single list. The user id and bearer token are fixed per
 * instance. Every request uses the client's shared rate limiter and Apollo client.
 */
package app.anilist

import anilist.model.MediaListCollectionChunkQuery
import com.apollographql.apollo.api.Optional

/**
 * Fetches the user's complete media-list collection via MediaListCollectionChunkQuery,
 * paging 50 entries per chunk until hasNextChunk is no longer true.
 */
internal class MediaListPageFetcher(
    private val client: AniListRemoteSource,
    private val userId: Int,
    private val authToken: String
) {
    /**
     * Any exception in any chunk, including the null-collection case, makes the whole call a
     * failure, so no partial list is ever returned.
     */
    suspend fun fetch(): Result<List<AniListFlatListEntry>> = runCatching {
        val allEntries = mutableListOf<AniListFlatListEntry>()
        // Chunk numbering starts at 1 and advances by one per request.
        var nextChunk = 1
        val perChunk = 50

        while (true) {
            // Takes one permit before every chunk request, so a three-chunk list costs three
            // permits.
            client.rateLimiter.acquire(1.0)
            val response = client.apolloClient.query(
                MediaListCollectionChunkQuery(
                    userId = Optional.Present(userId),
                    chunk = Optional.Present(nextChunk),
                    perChunk = Optional.Present(perChunk)
                )
            ).addHttpHeader("Authorization", "Bearer $authToken").execute()
            // The label carries the chunk number, for example chunk=2, so a reported problem
            // points at the request that caused it.
            client.checkErrors(response, "MediaListCollection chunk=$nextChunk")
            val collection = response.data?.mediaListCollection
                ?: throw IllegalStateException("MediaListCollection null")

            // Flatten entries across all lists; entries without media are skipped
            val chunkEntries = (collection.lists?.filterNotNull() ?: emptyList()).flatMap { group ->
                (group.entries?.filterNotNull() ?: emptyList()).mapNotNull { entry ->
                    entry.media?.let {
                        // Missing progress becomes 0 and missing romaji or English titles become
                        // empty strings.
                        AniListFlatListEntry(
                            progress = entry.progress ?: 0,
                            romaji = it.title?.romaji ?: "",
                            english = it.title?.english ?: "",
                            entryId = entry.id,
                            mediaId = entry.mediaId
                        )
                    }
                }
            }
            allEntries.addAll(chunkEntries)

            // A null flag counts as no more chunks, so the loop cannot run on when the server
            // leaves it out.
            if (collection.hasNextChunk != true) break
            nextChunk++
        }
        // Entries stay in chunk order, then list order, and an entry that appears in several lists
        // is kept each time.
        allEntries
    }
}
