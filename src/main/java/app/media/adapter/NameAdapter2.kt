package app.media.adapter

import anilist.model.NamedNode
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import checks.JsonIds
import json.JsonReader
import json.JsonWriter

/**
 * Converts NamedNode as an object with a single required key, "name".
 */
object NameAdapter2 : Resolver {

    val RESPONSE_NAMES = listOf("name")
    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
      value as NamedNode
        writer.name("name")
        // Uses Adapters.nameAdapter, not stringAdapter, for the name value.
        Adapters.nameAdapter
            .process(writer, customScalarAdapters, value.name)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): NamedNode? {
        var name: String? = null
        while (true){
            when(reader.readInto(RESPONSE_NAMES)){
                0 -> name = Adapters.nameAdapter.execute(reader, customScalarAdapters)

                else -> return NamedNode(
                    name = name ?: JsonIds.missingField(reader, "name")
                )
            }
        }

    }
}
