package app.media.adapter

import anilist.model.EnrichSearchPayload
import anilist.model.MediumSummary
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts EnrichSearchPayload; the "media" key holds a list of MediumSummary.
 */
object MediaListAdapter: Resolver{
    val RESPONSE_NAMES = listOf("media")
    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        value as EnrichSearchPayload
        writer.name("media")
        // Each list element is written with MediaSummaryAdapter.
        Adapters.list(Adapters.nullable(MediaSummaryAdapter, false).notNull()).notNull()
            .process(writer, customScalarAdapters, value.media)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {

        var media: List<MediumSummary>? = null


        // If "media" is absent, EnrichSearchPayload receives null.
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {

                0 -> media = Adapters.list(Adapters.nullable(MediaSummaryAdapter, false).notNull())
                    .notNull().execute(reader, customScalarAdapters)
                else -> return EnrichSearchPayload(media)


            }
        }
    }
}
