package app.media.adapter

import anilist.model.MediaRecommendationsConnection
import anilist.model.RecommendationNode
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts MediaRecommendationsConnection, whose one field is a nullable list of recommendation
 * nodes.
 */
object NodeListAdapter : Resolver {
    private val NODE_LIST_FIELDS = listOf("nodes")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val connection = value as MediaRecommendationsConnection
        writer.name("nodes")
        Adapters.nullable(Adapters.list(Adapters.nullable(Adapters.resolve(RecommendationAdapter, false)))).write(writer, customScalarAdapters, connection.nodes)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var nodes: List<RecommendationNode?>? = null
        // Runs while the key is "nodes"; an object without it gives a connection with null nodes.
        while (reader.readInto(NODE_LIST_FIELDS) == 0) {
            nodes = Adapters.nullable(Adapters.list(Adapters.nullable(Adapters.resolve(RecommendationAdapter, false)))).read(reader, customScalarAdapters)
        }
        return MediaRecommendationsConnection(nodes)
    }
}
