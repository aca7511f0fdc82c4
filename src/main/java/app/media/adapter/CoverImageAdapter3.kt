package app.media.adapter

import anilist.model.CoverImage4
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Carries only the "large" cover URL, which may be null.
 */
object CoverImageAdapter3 : Resolver<CoverImage4> {
    val RESPONSE_NAMES: List<String> = listOf("large")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: CoverImage4) {
        writer.name("large")
        Adapters.stringAdapter.process(writer, customScalarAdapters, value.large)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): CoverImage4 {
        var large: String? = null
        // If "large" is absent, the result holds null.
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            large = Adapters.stringAdapter.execute(reader, customScalarAdapters) as String?
        }
        return CoverImage4(large)
    }

}
