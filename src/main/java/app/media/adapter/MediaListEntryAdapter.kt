/*
 * Maps one list entry object to and from MediaListEntry: its own id, the related media id, a
 * status, a progress count and an embedded media summary. id and mediaId are required and read
 * with the non-null IntAdapter; status, progress and media may be null. MediaIdTitleAdapter parses
 * the media summary, and MediaListEntriesAdapter calls this adapter for each array element.
 */
package app.media.adapter

import anilist.model.MediaListEntry
import anilist.model.MediaSummary
import app.empty.Kind
import adapters.EnumAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object MediaListEntryAdapter : Adapter<MediaListEntry> {

    /**
     * Branch numbers in fromJson and write order in toJson follow this list, so a new field needs
     * an entry here, a when branch and a toJson line.
     */
    private val RESPONSE_NAMES = listOf("id", "mediaId", "status", "progress", "media")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaListEntry {
        var id: Int? = null
        var mediaId: Int? = null
        var status: Kind? = null
        var progress: Int? = null
        var media: MediaSummary? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> mediaId = IntAdapter.fromJson(reader, customScalarAdapters)
                // Status goes through EnumAdapter.zeroIndexAdapter wrapped as nullable, so a JSON null gives a
                // null Kind.
                2 -> status = EnumAdapter.zeroIndexAdapter.nullable()
                    .fromJson(reader, customScalarAdapters) as Kind?
                3 -> progress = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                // A null or absent media object leaves media null; a present one must carry an id,
                // or MediaIdTitleAdapter throws.
                4 -> media = MediaIdTitleAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        // Each required field has its own missingField check, so a response missing mediaId fails
        // naming mediaId even when id was present.
        return MediaListEntry(id ?: missingField(reader, "id"), mediaId ?: missingField(reader, "mediaId"), status, progress, media)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaListEntry) {
        writer.name("id")
        // writes the value, then the name of the next field
        IntAdapter.toJson(writer, customScalarAdapters, value.id); writer.name("mediaId")
        IntAdapter.toJson(writer, customScalarAdapters, value.mediaId); writer.name("status")
        // Writes status through the same nullable enum adapter that fromJson uses, so a null Kind
        // is written as JSON null.
        EnumAdapter.zeroIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.status)
        writer.name("progress")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.progress)
        writer.name("media")
        MediaIdTitleAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.media)

    }
}
