package app.media.adapter

import anilist.model.PageInfo
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Maps PageInfo with the single "hasNextPage" field.
 */
object PageInfoAdapter : Resolver {
    val RESPONSE_NAMES: List<String> = listOf("hasNextPage")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        writer.name("hasNextPage")
        Adapters.BooleanAdapter.process(
            writer,
            customScalarAdapters,
            (value as PageInfo).hasNextPage
        )
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var hasNextPage: Boolean? = null
        // hasNextPage stays null if the key never appears, so callers get null, not false.
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            hasNextPage = Adapters.BooleanAdapter.execute(reader, customScalarAdapters) as Boolean?
        }
        return PageInfo(hasNextPage)
    }
}
