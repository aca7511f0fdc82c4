/*
 * Shared companion helpers read and write a media entry with a required id, an optional idMal and
 * a relations connection. The nested relations object goes to RelationConnectionAdapter2, which in
 * turn reads each edge and that edge's media node through the other adapters here.
 */
package app.airing

import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

abstract class MediaWithRelationsAdapter : Adapter<FranchiseLinkFields> {
    companion object {
        /**
         * Index 0, 1 and 2 of this list select id, idMal and relations in readMediaWithRelations,
         * so the order must stay aligned with the when branches.
         */
        val RESPONSE_NAMES = listOf("id", "idMal", "relations")

        fun readMediaWithRelations(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FranchiseLinkFields {
            var _id: Int? = null
            var _idMal: Int? = null
            var _relations: FranchiseConnection? = null
            while (true) {
                // Unlisted results end the loop; a missing id throws through missingField, while a
                // missing relations key leaves relations null in the result.
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> _id = IntAdapter.fromJson(reader, customScalarAdapters) as Int
                    1 -> _idMal = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                    2 -> _relations = RelationConnectionAdapter2.obj(false).fromJson(reader, customScalarAdapters) as FranchiseConnection
                    else -> return FranchiseLinkFields(_id ?: missingField(reader, "id"), _idMal, _relations)
                }
            }
        }

        /**
         * Emits the three name-value pairs without beginning or ending an object, so the caller
         * supplies the enclosing object.
         */
        fun writeMediaWithRelations(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FranchiseLinkFields) {
            writer.name("id"); IntAdapter.toJson(writer, customScalarAdapters, value.id)
            writer.name("idMal"); NullableIntAdapter.toJson(writer, customScalarAdapters, value.idMal)
            writer.name("relations"); RelationConnectionAdapter2.obj(false).nullable().toJson(writer, customScalarAdapters, value.relations)
        }
    }
}
