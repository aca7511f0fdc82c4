/*
 * Reads and writes three generated enum types as JSON strings through one adapter class. The
 * constructor index picks the type: 0 for Kind, 1 for Level, and any other value for Genre. The
 * companion holds one shared instance per index.
 */
package adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import app.empty.Genre
import app.empty.Kind
import app.empty.Level
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

class EnumAdapter(
    private val index: Int,
) : Adapter<Any> {
    /**
     * The cast throws ClassCastException if value is not the enum type for this instance's index.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Any) {
        when (index) {
            0 -> writer.value((value as Kind).rawValue)
            1 -> writer.value((value as Level).rawValue)
            else -> writer.value((value as Genre).rawValue)
        }
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Any {
        // The !! makes a null string throw. Strings that match no rawValue fall back to the type's
        // UNKNOWN__ entry instead of failing.
        val rawValue = reader.nextString()!!
        return when (index) {
            0 -> Kind.knownValues.find { it.rawValue == rawValue } ?: Kind.UNKNOWN__
            1 -> Level.knownValues.find { it.rawValue == rawValue } ?: Level.UNKNOWN__
            else -> Genre.knownValues.find { it.rawValue == rawValue } ?: Genre.UNKNOWN__
        }
    }

    companion object {
        val zeroIndexAdapter = EnumAdapter(0)
        val oneIndexAdapter = EnumAdapter(1)
        val twoIndexAdapter = EnumAdapter(2)
    }
}
