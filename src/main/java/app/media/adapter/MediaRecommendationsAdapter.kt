package app.media.adapter

import anilist.model.MediaRecommendationsConnection
import anilist.model.MediumRecommendations
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonIds
import json.JsonReader
import json.JsonWriter

/**
 * Maps MediumRecommendations: a required id and a "recommendations" connection object.
 */
object MediaRecommendationsAdapter : Resolver {
    val RESPONSE_NAMES: List<String> = listOf("id", "recommendations")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        writer.name("id")
        // Writes id and then emits the "recommendations" name, so the connection object follows
        // immediately.
        kotlin.collections.e_2.h((value as MediumRecommendations).id, Adapters.IntAdapter, writer, customScalarAdapters, "recommendations")
        Adapters.nonNull(Adapters.objectAdapter(NodeListAdapter, false))
            .process(writer, customScalarAdapters, value.recommendations)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var id: Int? = null
        var recommendations: MediaRecommendationsConnection? = null
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                0 -> id = Adapters.IntAdapter.execute(reader, customScalarAdapters) as Int?
                1 -> recommendations = Adapters.nonNull(Adapters.objectAdapter(NodeListAdapter, false))
                    .execute(reader, customScalarAdapters) as MediaRecommendationsConnection?
                else -> {
                    // Only id is checked for absence; if "recommendations" is absent it stays
                    // null.
                    if (id == null) JsonIds.missingField(reader, "id")
                    return MediumRecommendations(id, recommendations)
                }
            }
        }
    }
}
