package app.airing

import assertions.missingField
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

abstract class MediaWithRelationsAdapter : Resolver {
    companion object {
        val RESPONSE_NAMES = listOf("id", "idMal", "relations")

        /**
         * Reads fields until readInto reports no further match. "id" is required: if it never
         * arrived, missingField is called with the reader rather than building the result.
         */
        fun readMediaWithRelations(reader: JsonReader, customScalarAdapters: Response2): FranchiseLinkFields {
            var _id: Int? = null
            var _idMal: Int? = null
            var _relations: FranchiseConnection? = null
            while (true) {
                when (reader.readInto(RESPONSE_NAMES)) {
                    0 -> _id = Adapters.intAdapter.fromJson(reader, customScalarAdapters) as Int
                    // "idMal" may be an explicit JSON null; it stays null too when the key is
                    // absent.
                    1 -> _idMal = Adapters.nullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                    2 -> _relations = Adapters.notNull(Adapters.obj(RelationConnectionAdapter2, false)).fromJson(reader, customScalarAdapters) as FranchiseConnection
                    else -> return FranchiseLinkFields(_id ?: missingField(reader, "id"), _idMal, _relations)
                }
            }
        }

        /**
         * Writes the three keys in the same order as RESPONSE_NAMES and expects the caller to have
         * opened the object.
         */
        fun writeMediaWithRelations(writer: JsonWriter, customScalarAdapters: Response2, value: FranchiseLinkFields) {
            writer.name("id"); Adapters.intAdapter.toJson(writer, customScalarAdapters, value.id)
            writer.name("idMal"); Adapters.nullableIntAdapter.toJson(writer, customScalarAdapters, value.idMal)
            writer.name("relations"); Adapters.notNull(Adapters.obj(RelationConnectionAdapter2, false)).toJson(writer, customScalarAdapters, value.relations)
        }
    }
}
