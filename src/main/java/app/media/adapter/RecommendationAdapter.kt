package app.media.adapter

import anilist.model.MediaRecommendation
import anilist.model.RecommendationNode
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts a RecommendationNode: an optional rating plus the recommended media.
 */
object RecommendationAdapter : Resolver {
    private val RECOMMENDATION_FIELDS = listOf("rating", "mediaRecommendation")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val recommendation = value as RecommendationNode
        writer.name("rating")
        Adapters.optionalIntAdapter.write(writer, customScalarAdapters, recommendation.rating)
        writer.name("mediaRecommendation")
        Adapters.nullable(Adapters.resolve(MediaAdapter2, false)).write(writer, customScalarAdapters, recommendation.mediaRecommendation)
    }

    /**
     * Both fields are optional; a missing one stays null rather than failing the parse.
     */
    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var rating: Int? = null
        var mediaRecommendation: MediaRecommendation? = null
        while (true) {
            // Indexes 0 and 1 follow RECOMMENDATION_FIELDS order; any other result ends the
            // object.
            when (reader.readInto(RECOMMENDATION_FIELDS)) {
                0 -> rating = Adapters.optionalIntAdapter.read(reader, customScalarAdapters)
                1 -> mediaRecommendation = Adapters.nullable(Adapters.resolve(MediaAdapter2, false)).read(reader, customScalarAdapters)
                else -> return RecommendationNode(rating, mediaRecommendation)
            }
        }
    }
}
