package app.airing

import adapters.ScalarEnumAdapter
import assertions.missingField
import app.empty.MediaType2
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

object MediaNodeAdapter2 : Resolver {
    val RESPONSE_NAMES = listOf("id", "idMal", "type")

    override fun fromJson(reader: JsonReader, customScalarAdapters: Response2): Any {
        var _id: Int? = null
        var _idMal: Int? = null
        var _type: MediaType2? = null
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                // The first match on each key wins per pass, and a repeated key overwrites the
                // earlier value.
                0 -> _id = Adapters.intAdapter.fromJson(reader, customScalarAdapters) as Int
                1 -> _idMal = Adapters.nullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                2 -> _type = Adapters.notNull(ScalarEnumAdapter.threeIndexAdapter).fromJson(reader, customScalarAdapters) as MediaType2
                else -> return MediaSummaryNode(_id ?: missingField(reader, "id"), _idMal, _type)
            }
        }
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: Response2, value: Any) {
        val v = value as MediaSummaryNode
        writer.name("id"); Adapters.intAdapter.toJson(writer, customScalarAdapters, v.id)
        writer.name("idMal"); Adapters.nullableIntAdapter.toJson(writer, customScalarAdapters, v.idMal)
        // The type goes through the same threeIndexAdapter used for reading, so a written value
        // reads back unchanged.
        writer.name("type"); Adapters.notNull(ScalarEnumAdapter.threeIndexAdapter).toJson(writer, customScalarAdapters, v.type)
    }
}
