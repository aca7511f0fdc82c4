package app.media.adapter

import anilist.model.CoverImageLarge
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Maps CoverImageLarge through its single optional "large" string, the same shape as
 * CoverImageAdapter2 but a different model type.
 */
object CoverImageLargeAdapter : Resolver {
    val RESPONSE_NAMES: List<String> = listOf("large")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        writer.name("large")
        Adapters.StringAdapter.process(
            writer,
            customScalarAdapters,
            (value as CoverImageLarge).large
        )
    }

    /**
     * If "large" is never read, the result holds null.
     */
    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var large: String? = null
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            large = Adapters.StringAdapter.execute(reader, customScalarAdapters) as String?
        }
        return CoverImageLarge(large)
    }
}
