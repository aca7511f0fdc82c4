/*
 * Maps StartDate to and from a JSON object with year, month and day keys, each through
 * NullableIntAdapter, so any part may be null. Neither method writes the object braces. Callers
 * wrap the adapter with obj() for that, as MediaDetailsAdapter does for startDate.
 */
package app.media.adapter

import com.apollographql.apollo.api.NullableIntAdapter
import anilist.model.StartDate
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object FuzzyDateAdapter: Adapter<StartDate> {
    /**
     * selectName returns an index into this list, so positions 0, 1 and 2 must stay year, month
     * and day to match the branches in fromJson.
     */
    val RESPONSE_NAMES = listOf("year", "month", "day")
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StartDate) {
        value as StartDate
        writer.name("year")
         NullableIntAdapter.toJson(writer, customScalarAdapters, value.year)
        writer.name("month")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.month)
        writer.name("day")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.day)

    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StartDate {

        var year: Int? = null
        var month: Int? = null
        var day: Int? = null
        // A key that never appears leaves its part null: {"year":2020,"day":5} yields
        // StartDate(2020, null, 5).
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> year = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                1 -> month = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                2 -> day = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                else -> return StartDate(
                        year = year,
                        month = month,
                        day = day
                    )
                }
            }
        }

}
