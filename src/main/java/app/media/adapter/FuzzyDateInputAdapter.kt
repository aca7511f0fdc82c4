/*
 * Serializes StartDate2 with the same year, month and day object shape that FuzzyDateAdapter uses,
 * each part nullable through NullableIntAdapter. The object braces come from an obj() wrapper at
 * the call site, not from these methods, and the write order follows RESPONSE_NAMES.
 */
package app.media.adapter

import com.apollographql.apollo.api.NullableIntAdapter
import anilist.model.StartDate2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object FuzzyDateInputAdapter: Adapter<StartDate2> {
    /**
     * Index-to-field mapping for selectName. Reordering this list without changing the when
     * branches in fromJson would put values into the wrong fields.
     */
    val RESPONSE_NAMES = listOf("year", "month", "day")
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StartDate2) {
        value as StartDate2
        writer.name("year")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.year)
        writer.name("month")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.month)
        writer.name("day")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.day)

    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): StartDate2 {

        var year: Int? = null
        var month: Int? = null
        var day: Int? = null
        // A repeated key overwrites the earlier read, so {"month":1,"month":3} keeps 3. The else
        // branch returns as soon as selectName gives anything other than 0, 1 or 2, which Apollo's
        // reader does at the end of the object.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> year = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                1 -> month = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                2 -> day = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                else -> return StartDate2(
                    year = year,
                    month = month,
                    day = day
                )
            }
        }
    }
}
