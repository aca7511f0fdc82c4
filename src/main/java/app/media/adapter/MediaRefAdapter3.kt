/*
 * Converts FranchiseMedium, which pairs a "__typename" string with fields handled by
 * MediaWithRelationsAdapter, to and from one JSON object. Reading takes two passes over the same
 * object: first for "__typename", then, after rewinding, for the shared fields. The reader it
 * receives must therefore support rewinding, which the buffered obj(true) wrapper in
 * MediaListAdapter3 provides.
 */
package app.media.adapter

import anilist.model.FranchiseMedium
import app.airing.MediaWithRelationsAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaRefAdapter3 : Adapter<FranchiseMedium> {

    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FranchiseMedium
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)

        // The shared fields are written by MediaWithRelationsAdapter to the same writer, after
        // "__typename".
        MediaWithRelationsAdapter.writeMediaWithRelations(writer, customScalarAdapters, value.franchiseLinkFields)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FranchiseMedium {
        var typename: String? = null
        // The first pass ends on any selectName result other than 0, the index of "__typename".
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            typename = StringAdapter.fromJson(reader, customScalarAdapters) as String
        }

        // Goes back to the start of the object so the shared fields are read from it too.
        reader.rewind()

        val franchiseLinkFields = MediaWithRelationsAdapter.readMediaWithRelations(reader, customScalarAdapters)
        // A missing "__typename" goes to missingField instead of yielding null.
        return FranchiseMedium(typename ?: missingField(reader, "__typename"), franchiseLinkFields)
    }
}
