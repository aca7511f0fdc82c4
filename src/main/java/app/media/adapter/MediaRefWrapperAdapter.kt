package app.media.adapter

import anilist.model.MediumFranchise
import app.airing.MediaWithRelationsAdapter
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import app.util.JsonIds
import json.JsonReader
import json.JsonWriter

/**
 * Same layout as MediaRefAdapter3 but builds MediumFranchise: "__typename" first, then the fields
 * from MediaWithRelationsAdapter.
 */
object MediaRefWrapperAdapter : Resolver<MediumFranchise> {

    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun process(
        writer: JsonWriter,
        customScalarAdapters: Response2,
        value: MediumFranchise
    ) {
        writer.name("__typename")
        Adapters.typenameAdapter.process(writer, customScalarAdapters, value.typename)
        MediaWithRelationsAdapter.writeMediaWithRelations(writer, customScalarAdapters, value.franchiseLinkFields)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): MediumFranchise {
        var typename: String? = null
        // Stops at the first name that is not "__typename".
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            typename = Adapters.typenameAdapter.execute(reader, customScalarAdapters) as String
        }

        // Consumes the name that ended the loop before the shared fields are read.
        reader.nextName()

        val franchiseLinkFields = MediaWithRelationsAdapter.readMediaWithRelations(reader, customScalarAdapters)
        // A missing "__typename" goes to JsonIds.missingField.
        return MediumFranchise(typename ?: JsonIds.missingField(reader, "__typename"), franchiseLinkFields)
    }
}
