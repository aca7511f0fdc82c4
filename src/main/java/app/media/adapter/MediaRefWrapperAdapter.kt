/*
 * Converts MediumFranchise, a "__typename" string plus fields read and written by
 * MediaWithRelationsAdapter, to and from JSON, working the same way as MediaRefAdapter3. fromJson
 * reads "__typename", rewinds to the object's start, and hands the reader to
 * MediaWithRelationsAdapter. Callers must therefore supply a rewindable reader, as
 * MediaListWrapperAdapter does with obj(true).
 */
package app.media.adapter

import anilist.model.MediumFranchise
import app.airing.MediaWithRelationsAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaRefWrapperAdapter : Adapter<MediumFranchise> {

    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: MediumFranchise
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        MediaWithRelationsAdapter.writeMediaWithRelations(writer, customScalarAdapters, value.franchiseLinkFields)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediumFranchise {
        var typename: String? = null
        // The loop ends on any selectName result other than 0, and whatever it passed over is read
        // again after the rewind.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            typename = StringAdapter.fromJson(reader, customScalarAdapters) as String
        }

        // Goes back to the start of the object so the shared fields are read from it too.
        reader.rewind()

        val franchiseLinkFields = MediaWithRelationsAdapter.readMediaWithRelations(reader, customScalarAdapters)
        // A missing "__typename" goes to missingField.
        return MediumFranchise(typename ?: missingField(reader, "__typename"), franchiseLinkFields)
    }
}
