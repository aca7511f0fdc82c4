/*
 * Converts a connection object with one nodes field to MediaRecommendationsConnection and back. It
 * passes each list element to RecommendationAdapter, which handles a single recommendation object.
 */
package app.media.adapter

import anilist.model.MediaRecommendationsConnection
import anilist.model.RecommendationNode
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object NodeListAdapter : Adapter<MediaRecommendationsConnection> {
    private val NODE_LIST_FIELDS = listOf("nodes")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaRecommendationsConnection) {
        val connection = value as MediaRecommendationsConnection
        writer.name("nodes")
        // Null list and null entries are both kept: an element written as null reads back as a
        // null entry rather than being dropped.
        RecommendationAdapter.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, connection.nodes)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaRecommendationsConnection {
        var nodes: List<RecommendationNode?>? = null
        // Reading stops at the first result other than 0, which leaves nodes null when the field
        // is absent.
        while (reader.selectName(NODE_LIST_FIELDS) == 0) {
            nodes = RecommendationAdapter.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
        }
        return MediaRecommendationsConnection(nodes)
    }
}
