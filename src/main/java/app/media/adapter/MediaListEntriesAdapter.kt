/*
 * Converts an object holding one entries array to and from MediaListEntries, with each element
 * handled by MediaListEntryAdapter. MediaListPageAdapter uses it for each element of its lists
 * array.
 */
package app.media.adapter

import anilist.model.MediaListEntries
import anilist.model.MediaListEntry
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object MediaListEntriesAdapter : Adapter<MediaListEntries> {

    private val RESPONSE_NAMES = listOf("entries")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaListEntries {
        var entries: List<MediaListEntry?>? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Both the array and each element may be null. An absent entries field also leaves
                // entries null, so the result does not show which of the two happened.
                0 -> entries = MediaListEntryAdapter.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        return MediaListEntries(entries)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaListEntries) {
        writer.name("entries")
        MediaListEntryAdapter.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.entries)

    }
}
