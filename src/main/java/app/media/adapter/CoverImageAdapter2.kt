package app.media.adapter

import anilist.model.CoverImage2
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Maps CoverImage2 through its single optional "large" string.
 */
object CoverImageAdapter2 : Resolver {
    val RESPONSE_NAMES: List<String> = listOf("large")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        writer.name("large")
        Adapters.StringAdapter.process(writer, customScalarAdapters, (value as CoverImage2).large)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var large: String? = null
        // The loop stops on the first key that is not "large"; a missing key leaves large null.
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            large = Adapters.StringAdapter.execute(reader, customScalarAdapters) as String?
        }
        return CoverImage2(large)
    }
}
