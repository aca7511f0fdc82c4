package app.media.adapter

import anilist.model.StartDate2
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts StartDate2 to and from a JSON object with the keys "year", "month" and "day".
 */
object FuzzyDateInputAdapter: Resolver {
    /**
     * Positions match the branches in execute: year is 0, month is 1 and day is 2.
     */
    val RESPONSE_NAMES = listOf("year", "month", "day")
    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        value as StartDate2
        writer.name("year")
        Adapters.intAdapter.process(writer, customScalarAdapters, value.year)
        writer.name("month")
        Adapters.intAdapter.process(writer, customScalarAdapters, value.month)
        writer.name("day")
        Adapters.intAdapter.process(writer, customScalarAdapters, value.day)

    }

    override fun execute(
        reader: JsonReader,
        customScalarAdapters: Response2
    ): Any {

        var year: Int? = null
        var month: Int? = null
        var day: Int? = null
        // Each part of the date is nullable and defaults to null, so a partial date such as year
        // only gives StartDate2(year, null, null).
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                0 -> year = Adapters.intAdapter.execute(reader, customScalarAdapters)
                1 -> month = Adapters.intAdapter.execute(reader, customScalarAdapters)
                2 -> day = Adapters.intAdapter.execute(reader, customScalarAdapters)
                else -> return StartDate2(
                    year = year,
                    month = month,
                    day = day
                )
            }
        }
    }
}
