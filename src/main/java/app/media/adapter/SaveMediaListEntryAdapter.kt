/*
 * Reads and writes the payload object for the SaveMediaListEntry field, passing the entry itself
 * to MediaListEntryAdapter2 and building SaveEntryPayload around it.
 */
package app.media.adapter

import anilist.model.SaveEntryPayload
import anilist.model.SaveMediaListEntry
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object SaveMediaListEntryAdapter : Adapter<SaveEntryPayload> {
    private val SAVE_ENTRY_FIELDS = listOf("SaveMediaListEntry")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveEntryPayload) {
        val payload = value as SaveEntryPayload
        writer.name("SaveMediaListEntry")
        // The field name is written exactly as listed in SAVE_ENTRY_FIELDS, so output from toJson
        // can be read back by fromJson.
        MediaListEntryAdapter2.obj(false).nullable().toJson(writer, customScalarAdapters, payload.saveMediaListEntry)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveEntryPayload {
        var saveMediaListEntry: SaveMediaListEntry? = null
        // The entry is optional: a null or absent SaveMediaListEntry gives a payload holding null,
        // and no error is raised here.
        while (reader.selectName(SAVE_ENTRY_FIELDS) == 0) {
            saveMediaListEntry = MediaListEntryAdapter2.obj(false).nullable().fromJson(reader, customScalarAdapters)
        }
        return SaveEntryPayload(saveMediaListEntry)
    }
}
