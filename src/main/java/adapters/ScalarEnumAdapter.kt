package adapters

import app.empty.MediaFormat2
import app.empty.MediaStatus
import app.empty.MediaType2
import app.empty.RelationType
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

class ScalarEnumAdapter(
    private val index: Int,
) : Resolver {
    /**
     * The index picks the enum: 0 format, 1 relation type, 2 status, any other value media type.
     */
    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any) = when (index) {
        2 -> writer.value((value as MediaStatus).rawValue)
        0 -> writer.value((value as MediaFormat2).rawValue)
        1 -> writer.value((value as RelationType).rawValue)
        else -> writer.value((value as MediaType2).rawValue)
    }

    /**
     * Unrecognised strings map to UNKNOWN__ instead of failing, so new server values still parse.
     * A null string throws.
     */
    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        val rawValue = reader.nextString()!!
        return when (index) {
            2 -> MediaStatus.knownValues.find { it.rawValue == rawValue } ?: MediaStatus.UNKNOWN__
            0 -> MediaFormat2.knownValues.find { it.rawValue == rawValue } ?: MediaFormat2.UNKNOWN__
            1 -> RelationType.knownValues.find { it.rawValue == rawValue } ?: RelationType.UNKNOWN__
            else -> MediaType2.knownValues.find { it.rawValue == rawValue } ?: MediaType2.UNKNOWN__
        }
    }

    companion object {
        /**
         * Each shared instance is bound to one enum, and its index must match the when branches
         * above.
         */
        val zeroIndexAdapter = ScalarEnumAdapter(0)
        val oneIndexAdapter = ScalarEnumAdapter(1)
        val twoIndexAdapter = ScalarEnumAdapter(2)
        val threeIndexAdapter = ScalarEnumAdapter(3)
    }
}
