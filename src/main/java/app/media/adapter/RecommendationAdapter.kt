/*
 * Converts one recommendation object to RecommendationNode and back. The object holds a nullable
 * rating plus a nested mediaRecommendation, which MediaAdapter2 handles. NodeListAdapter uses this
 * adapter for each element of the nodes list.
 */
package app.media.adapter

import anilist.model.MediaRecommendation
import anilist.model.RecommendationNode
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object RecommendationAdapter : Adapter<RecommendationNode> {
    /**
     * The order here fixes the when branches in fromJson: 0 is rating and 1 is
     * mediaRecommendation.
     */
    private val RECOMMENDATION_FIELDS = listOf("rating", "mediaRecommendation")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RecommendationNode) {
        val recommendation = value as RecommendationNode
        writer.name("rating")
        NullableIntAdapter.toJson(writer, customScalarAdapters, recommendation.rating)
        writer.name("mediaRecommendation")
        // The nested media is wrapped by obj(false), so its braces are written at this level, and
        // nullable lets an absent recommendation be written as JSON null.
        MediaAdapter2.obj(false).nullable().toJson(writer, customScalarAdapters, recommendation.mediaRecommendation)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RecommendationNode {
        var rating: Int? = null
        var mediaRecommendation: MediaRecommendation? = null
        while (true) {
            // Names can come in either order, and anything other than 0 or 1 finishes the object.
            // For example, {"rating":3} gives RecommendationNode(3, null).
            when (reader.selectName(RECOMMENDATION_FIELDS)) {
                0 -> rating = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                1 -> mediaRecommendation = MediaAdapter2.obj(false).nullable().fromJson(reader, customScalarAdapters)
                else -> return RecommendationNode(rating, mediaRecommendation)
            }
        }
    }
}
