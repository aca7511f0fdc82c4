package app.media.adapter

import anilist.model.FranchiseMedium
import app.airing.MediaWithRelationsAdapter
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import app.util.JsonIds
import json.JsonReader
import json.JsonWriter

/**
 * Writes and reads a FranchiseMedium as "__typename" followed by the fields handled by
 * MediaWithRelationsAdapter, which sit in the same JSON object.
 */
object MediaRefAdapter3 : Resolver<FranchiseMedium> {

    val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun process(
        writer: JsonWriter,
        customScalarAdapters: Response2,
        value: FranchiseMedium
    ) {
        writer.name("__typename")
        Adapters.typenameAdapter.process(writer, customScalarAdapters, value.typename)

        MediaWithRelationsAdapter.writeMediaWithRelations(writer, customScalarAdapters, value.franchiseLinkFields)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): FranchiseMedium {
        var typename: String? = null
        // Loops only while the next name is "__typename"; the first other name ends the loop.
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            typename = Adapters.typenameAdapter.execute(reader, customScalarAdapters) as String
        }

        // The name that ended the loop is consumed before the shared fields are read.
        reader.nextName()

        val franchiseLinkFields = MediaWithRelationsAdapter.readMediaWithRelations(reader, customScalarAdapters)
        // A missing "__typename" goes to JsonIds.missingField instead of yielding null.
        return FranchiseMedium(typename ?: JsonIds.missingField(reader, "__typename"), franchiseLinkFields)
    }
}
