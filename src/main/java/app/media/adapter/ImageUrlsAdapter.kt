/*
 * Converts between a JSON object with extraLarge and large string fields and a CoverImage3.
 * fromJson fills local variables as field names are matched, in any order. toJson writes only the
 * name/value pairs, so the object braces come from an obj() wrapper at the call site, as in
 * MediaDetailAdapter.
 */
package app.media.adapter

import anilist.model.CoverImage3
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object ImageUrlsAdapter : Adapter<CoverImage3> {

    private val RESPONSE_NAMES = listOf("extraLarge", "large")

    /**
     * Both fields start as null and stay null when absent, so an empty object gives
     * CoverImage3(null, null).
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CoverImage3 {
        var extraLarge: String? = null
        var large: String? = null

        loop@ while (true) {
            // selectName gives the position of the next name in RESPONSE_NAMES, so the branch
            // numbers must match the list order; any other result ends the loop.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> extraLarge = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> large = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        return CoverImage3(extraLarge, large)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CoverImage3) {
        writer.name("extraLarge")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.extraLarge)
        writer.name("large")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.large)


    }
}
