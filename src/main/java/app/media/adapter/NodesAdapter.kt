package app.media.adapter

import anilist.model.NamedNode
import anilist.model.NodesWrapper
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts NodesWrapper as an object whose "nodes" key holds a list of NamedNode.
 */
object NodesAdapter : Resolver {
    val RESPONSE_NAMES = listOf("nodes")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        value as NodesWrapper
        writer.name("nodes")
        // Each element is written by NameAdapter, wrapped as nullable and then notNull, and the
        // whole list is marked notNull.
        Adapters.list(Adapters.nullable(NameAdapter, false).notNull()).notNull()
            .process(writer, customScalarAdapters, value.nodes)
    }

    override fun execute(
        reader: JsonReader,
        customScalarAdapters: Response2
    ): NodesWrapper {

        var nodes: List<NamedNode>? = null


        // If "nodes" is absent, the result has nodes set to null rather than an empty list.
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                0 -> nodes = Adapters.list(Adapters.nullable(NameAdapter, false).notNull())
                    .notNull().execute(reader, customScalarAdapters)

                else -> return NodesWrapper(
                    nodes = nodes
                )
            }
        }
    }
}
