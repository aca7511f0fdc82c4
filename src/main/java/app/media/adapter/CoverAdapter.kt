package app.media.adapter

import anilist.model.CoverData
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Carries only the "large" cover URL as CoverData; the value may be null.
 */
object CoverAdapter : Resolver<CoverData> {
    val RESPONSE_NAMES: List<String> = listOf("large")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: CoverData) {
        writer.name("large")
        Adapters.stringAdapter.process(writer, customScalarAdapters, value.large)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): CoverData {
        var large: String? = null
        // If "large" is absent, the result holds null.
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            large = Adapters.stringAdapter.execute(reader, customScalarAdapters) as String?
        }
        return CoverData(large)
    }
}
