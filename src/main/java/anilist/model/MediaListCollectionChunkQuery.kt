package anilist.model

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import app.graphql.HashedFreeSource
import app.graphql.IntParameter
import app.media.adapter.MediaListCollectionAdapter
import com.apollographql.apollo.api.json.JsonWriter

/** Fetches one chunk of a user's anime list. */
internal data class MediaListCollectionChunkQuery(
    val userId: IntParameter<Int?>,
    val chunk: IntParameter<Int?>,
    val perChunk: IntParameter<Int?>,
) : HashedFreeSource {
    override fun name() = "MediaListCollectionChunk"

    /**
     * Only ANIME lists are requested; callers page through chunks by incrementing chunk while
     * hasNextChunk is true.
     */
    override fun document() =
        "query MediaListCollectionChunk(\$userId: Int, \$chunk: Int, \$perChunk: Int) { MediaListCollection(userId: \$userId, type: ANIME, chunk: \$chunk, perChunk: \$perChunk) { hasNextChunk lists { entries { id mediaId status progress media { id title { romaji english } } } } } }"

    /**
     * Must match the hash of the document above; edit both together.
     */
    override fun id() = "a03df9a02b05540bb4ce1e4240458f5436c9c673daff1c7bc73459ab81a66db4"

    /**
     * All three variables are always written, including nulls, in document order.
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
