/*
 * Converts four generated enum types to and from their raw JSON strings, and the constructor index
 * chooses the type: 0 is MediaFormat2, 1 is RelationType, 2 is MediaStatus and anything else is
 * MediaType2. toJson and fromJson branch on the same index, so each instance must only see values
 * of its one type.
 */
package adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import app.empty.MediaFormat2
import app.empty.MediaStatus
import app.empty.MediaType2
import app.empty.RelationType
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

class ScalarEnumAdapter(
    private val index: Int,
) : Adapter<Any> {
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Any) {
        when (index) {
            // The cast throws ClassCastException for a mismatched type, for example a MediaStatus
            // given to the index-0 instance.
            2 -> writer.value((value as MediaStatus).rawValue)
            0 -> writer.value((value as MediaFormat2).rawValue)
            1 -> writer.value((value as RelationType).rawValue)
            else -> writer.value((value as MediaType2).rawValue)
        }
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Any {
        val rawValue = reader.nextString()!!
        return when (index) {
            // The match is an exact, case-sensitive comparison against each rawValue in
            // knownValues, and a miss yields UNKNOWN__.
            2 -> MediaStatus.knownValues.find { it.rawValue == rawValue } ?: MediaStatus.UNKNOWN__
            0 -> MediaFormat2.knownValues.find { it.rawValue == rawValue } ?: MediaFormat2.UNKNOWN__
            1 -> RelationType.knownValues.find { it.rawValue == rawValue } ?: RelationType.UNKNOWN__
            else -> MediaType2.knownValues.find { it.rawValue == rawValue } ?: MediaType2.UNKNOWN__
        }
    }

    companion object {
        val zeroIndexAdapter = ScalarEnumAdapter(0)
        val oneIndexAdapter = ScalarEnumAdapter(1)
        val twoIndexAdapter = ScalarEnumAdapter(2)
        /**
         * Index 3 reaches the else branch, so this instance handles MediaType2.
         */
        val threeIndexAdapter = ScalarEnumAdapter(3)
    }
}
