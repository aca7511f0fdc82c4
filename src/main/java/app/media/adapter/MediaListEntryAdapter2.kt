package app.media.adapter

import adapters.EnumAdapter
import anilist.model.SaveMediaListEntry
import app.empty.Kind
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import app.util.JsonIds
import json.JsonReader
import json.JsonWriter

/**
 * Maps SaveMediaListEntry to the four fields "id", "mediaId", "status" and "progress"; id and
 * mediaId are required, status and progress may be null.
 */
object MediaListEntryAdapter2 : Resolver<SaveMediaListEntry> {
    val RESPONSE_NAMES: List<String> = listOf("id", "mediaId", "status", "progress")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: SaveMediaListEntry) {
        writer.name("id")
        Adapters.intAdapter.process(writer, customScalarAdapters, value.id)
        writer.name("mediaId")
        Adapters.intAdapter.process(writer, customScalarAdapters, value.mediaId)
        writer.name("status")
        // Status is written through the zero-index enum adapter and may be null.
        Adapters.nullable(EnumAdapter.zeroIndexAdapter).process(writer, customScalarAdapters, value.status)
        writer.name("progress")
        Adapters.optionalIntAdapter.process(writer, customScalarAdapters, value.progress)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): SaveMediaListEntry {
        var id: Int? = null
        var mediaId: Int? = null
        var status: Kind? = null
        var progress: Int? = null

        // Fields may arrive in any order; any name outside RESPONSE_NAMES ends the read.
        while (true) {
            when(reader.readInto(RESPONSE_NAMES)) {
                0 -> id = Adapters.intAdapter.execute(reader, customScalarAdapters) as Int
                1 -> mediaId = Adapters.intAdapter.execute(reader, customScalarAdapters) as Int
                // Reading goes through the same nullable zero-index enum adapter as writing, so
                // both sides stay symmetric.
                2 -> status = Adapters.nullable(EnumAdapter.zeroIndexAdapter).execute(reader, customScalarAdapters) as Kind?
                3 -> progress = Adapters.optionalIntAdapter.execute(reader, customScalarAdapters) as Int?
                else -> break
            }
        }

        // A missing id or mediaId goes to JsonIds.missingField; absent status or progress stays
        // null.
        return SaveMediaListEntry(
            id = id ?: JsonIds.missingField(reader, "id"),
            mediaId = mediaId ?: JsonIds.missingField(reader, "mediaId"),
            status = status, progress = progress)
    }
}
