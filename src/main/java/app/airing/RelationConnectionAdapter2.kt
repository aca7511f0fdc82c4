/*
 * Decodes and encodes a relations connection whose only field, edges, is a required list; each
 * element goes through RelationEdgeAdapter2, wrapped by obj and list.
 */
package app.airing

import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object RelationConnectionAdapter2 : Adapter<FranchiseConnection> {
    val RESPONSE_NAMES = listOf("edges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FranchiseConnection {
        var edges: List<RelationEdgeView>? = null
        while (true) {
            // Any other result ends the loop; an object without edges throws through missingField,
            // while an empty edges array yields a connection with an empty list.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> edges = RelationEdgeAdapter2.obj(false).list().fromJson(reader, customScalarAdapters) as List<RelationEdgeView>
                else -> return FranchiseConnection(edges ?: missingField(reader, "edges"))
            }
        }
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FranchiseConnection) {
        val v = value as FranchiseConnection
        writer.name("edges"); RelationEdgeAdapter2.obj(false).list().toJson(writer, customScalarAdapters, v.edges)
    }
}
