/*
 * Decodes and encodes a media summary with a required integer id and an optional idMal and type,
 * matching keys by their index in RESPONSE_NAMES; relation edges use it for their node.
 */
package app.airing

import adapters.ScalarEnumAdapter
import com.apollographql.apollo.api.missingField
import app.empty.MediaType2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaNodeAdapter2 : Adapter<MediaSummaryNode> {
    /**
     * Positions 0, 1 and 2 map to id, idMal and type in fromJson, so reordering this list breaks
     * decoding.
     */
    val RESPONSE_NAMES = listOf("id", "idMal", "type")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaSummaryNode {
        var _id: Int? = null
        var _idMal: Int? = null
        var _type: MediaType2? = null
        while (true) {
            // Any result other than a listed index ends the loop, so {"idMal": 5} reaches
            // missingField and throws, while {"id": 1} gives id 1 with idMal and type null.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _id = IntAdapter.fromJson(reader, customScalarAdapters) as Int
                1 -> _idMal = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                2 -> _type = ScalarEnumAdapter.threeIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaType2?
                else -> return MediaSummaryNode(_id ?: missingField(reader, "id"), _idMal, _type)
            }
        }
    }

    /**
     * Writes only the three name-value pairs and never begins or ends an object itself, so the
     * caller supplies the enclosing object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaSummaryNode) {
        val v = value as MediaSummaryNode
        writer.name("id"); IntAdapter.toJson(writer, customScalarAdapters, v.id)
        writer.name("idMal"); NullableIntAdapter.toJson(writer, customScalarAdapters, v.idMal)
        writer.name("type"); ScalarEnumAdapter.threeIndexAdapter.nullable().toJson(writer, customScalarAdapters, v.type)
    }
}
