/*
 * Converts SaveMediaListEntry, a saved list entry, to and from a JSON object. id and mediaId are
 * written and read with the non-nullable Int adapter. status goes through
 * EnumAdapter.zeroIndexAdapter made nullable, and progress through the nullable Int adapter, so
 * both of those may be null in either direction.
 */
package app.media.adapter

import adapters.EnumAdapter
import anilist.model.SaveMediaListEntry
import app.empty.Kind
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaListEntryAdapter2 : Adapter<SaveMediaListEntry> {
    /**
     * Order matters: each name's index is its branch in fromJson, so "status" is branch 2 and
     * "progress" branch 3.
     */
    val RESPONSE_NAMES: List<String> = listOf("id", "mediaId", "status", "progress")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SaveMediaListEntry) {
        writer.name("id")
        IntAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("mediaId")
        IntAdapter.toJson(writer, customScalarAdapters, value.mediaId)
        writer.name("status")
        EnumAdapter.zeroIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.status)
        writer.name("progress")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.progress)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SaveMediaListEntry {
        var id: Int? = null
        var mediaId: Int? = null
        var status: Kind? = null
        var progress: Int? = null

        // Loops until selectName reports a result outside the four listed names, collecting
        // whichever of the fields the object contains.
        while (true) {
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> id = IntAdapter.fromJson(reader, customScalarAdapters) as Int
                // mediaId, like id, uses the non-nullable adapter, so a JSON null does not leave
                // it null.
                1 -> mediaId = IntAdapter.fromJson(reader, customScalarAdapters) as Int
                2 -> status = EnumAdapter.zeroIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as Kind?
                3 -> progress = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                else -> break
            }
        }

        // A missing id or mediaId goes to missingField; absent status or progress stays
        // null.
        return SaveMediaListEntry(
            id = id ?: missingField(reader, "id"),
            mediaId = mediaId ?: missingField(reader, "mediaId"),
            status = status, progress = progress)
    }
}
