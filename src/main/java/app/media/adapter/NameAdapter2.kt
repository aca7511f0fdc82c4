/*
 * Reads and writes NamedNode as an object with a single required string key, name. fromJson calls
 * missingField if the object closes without that key. Both directions use the non-null
 * StringAdapter, so name is never null in a NamedNode built here.
 */
package app.media.adapter

import anilist.model.NamedNode
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object NameAdapter2 : Adapter<NamedNode> {

    /**
     * Only "name" is matched. selectName gives 0 for it, and the else branch returns on anything
     * else, including the end of the object.
     */
    val RESPONSE_NAMES = listOf("name")
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NamedNode) {
      value as NamedNode
        writer.name("name")
        // Uses StringAdapter, not stringAdapter, for the name value.
        StringAdapter
            .toJson(writer, customScalarAdapters, value.name)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NamedNode {
        var name: String? = null
        while (true){
            when(reader.selectName(RESPONSE_NAMES)){
                0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)

                else -> return NamedNode(
                    name = name ?: missingField(reader, "name")
                )
            }
        }

    }
}
