/*
 * Turns a collection object with a hasNextChunk flag and a lists array into MediaListCollection
 * and back, passing each list element to MediaListEntriesAdapter. With MediaListEntryAdapter below
 * that, the three adapters nest as collection, list and entry.
 */
package app.media.adapter

import anilist.model.MediaListCollection
import anilist.model.MediaListEntries
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object MediaListPageAdapter : Adapter<MediaListCollection> {

    private val RESPONSE_NAMES = listOf("hasNextChunk", "lists")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaListCollection {
        var hasNextChunk: Boolean? = null
        var lists: List<MediaListEntries?>? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // hasNextChunk is nullable: a missing field and an explicit null both give null,
                // not false.
                0 -> hasNextChunk = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                // Each element of lists may be null, and so may the whole array.
                1 -> lists = MediaListEntriesAdapter.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        return MediaListCollection(hasNextChunk, lists)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaListCollection) {
        writer.name("hasNextChunk")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextChunk)
        writer.name("lists")
        MediaListEntriesAdapter.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.lists)

    }
}
