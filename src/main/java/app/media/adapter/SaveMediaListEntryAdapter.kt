package app.media.adapter

import anilist.model.SaveEntryPayload
import anilist.model.SaveMediaListEntry
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts SaveEntryPayload, the result holding the SaveMediaListEntry object.
 */
object SaveMediaListEntryAdapter : Resolver {
    private val SAVE_ENTRY_FIELDS = listOf("SaveMediaListEntry")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val payload = value as SaveEntryPayload
        writer.name("SaveMediaListEntry")
        Adapters.nullable(Adapters.resolve(MediaListEntryAdapter2, false)).write(writer, customScalarAdapters, payload.saveMediaListEntry)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var saveMediaListEntry: SaveMediaListEntry? = null
        // The saved entry is optional; a missing or null key gives a payload with a null entry.
        while (reader.readInto(SAVE_ENTRY_FIELDS) == 0) {
            saveMediaListEntry = Adapters.nullable(Adapters.resolve(MediaListEntryAdapter2, false)).read(reader, customScalarAdapters)
        }
        return SaveEntryPayload(saveMediaListEntry)
    }
}
