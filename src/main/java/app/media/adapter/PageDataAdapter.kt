package app.media.adapter

import anilist.model.EnrichSearchData
import anilist.model.EnrichSearchPayload
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts EnrichSearchData; its only JSON key, "Page", holds the media property.
 */
object PageDataAdapter : Resolver {
    val RESPONSE_NAMES = listOf("Page")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        value as EnrichSearchData
        writer.name("Page")
        // The "Page" object is written by MediaListAdapter.
        Adapters.nullable(MediaListAdapter, false).notNull()
            .process(writer, customScalarAdapters, value.media)

    }

    override fun execute(
        reader: JsonReader,
        customScalarAdapters: Response2
    ): Any {
        var media: EnrichSearchPayload? = null


        // If "Page" never appears, media remains null in the result.
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                0 -> media = Adapters.nullable(MediaListAdapter, false)
                    .notNull().execute(reader, customScalarAdapters)

                else -> return EnrichSearchData(
                    media = media
                )
            }
        }
    }
}
