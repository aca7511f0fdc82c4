/*
 * Builds an AniList GraphQL query that reads one chunk of a user's anime list. For each entry it
 * returns the entry id, media id, status, progress and the media's romaji and English titles. The
 * caller sets userId, chunk and perChunk, and hasNextChunk in the reply tells whether a later
 * chunk exists. Apollo writes the variables with serializeVariables and parses the reply into
 * MediaListCollectionData through adapter().
 */
package anilist.model

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import app.media.adapter.MediaListCollectionAdapter
import com.apollographql.apollo.api.json.JsonWriter

/** Fetches one chunk of a user's anime list. */
internal data class MediaListCollectionChunkQuery(
    val userId: Optional.Present<Int?>,
    val chunk: Optional.Present<Int?>,
    val perChunk: Optional.Present<Int?>,
) : Query<MediaListCollectionData> {
    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

    override fun name() = "MediaListCollectionChunk"

    override fun document() =
        "query MediaListCollectionChunk(\$userId: Int, \$chunk: Int, \$perChunk: Int) { MediaListCollection(userId: \$userId, type: ANIME, chunk: \$chunk, perChunk: \$perChunk) { hasNextChunk lists { entries { id mediaId status progress media { id title { romaji english } } } } } }"

    override fun id() = "a03df9a02b05540bb4ce1e4240458f5436c9c673daff1c7bc73459ab81a66db4"

    /**
     * Every variable is Optional.Present, so all three are always written, in this order. A null
     * chunk is therefore sent as JSON null rather than left out.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("userId")
        NullableIntAdapter.present()
            .toJson(writer, customScalarAdapters, userId)
        writer.name("chunk")
        NullableIntAdapter.present()
            .toJson(writer, customScalarAdapters, chunk)
        writer.name("perChunk")
        NullableIntAdapter.present()
            .toJson(writer, customScalarAdapters, perChunk)
    }

    override fun adapter() = MediaListCollectionAdapter.obj(false)
}
