package app.media.adapter

import anilist.model.MalCheckResponse
import anilist.model.Page2
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts MalCheckResponse, whose only field is the top-level "Page" object.
 */
object PageAdapter : Resolver {
    private val PAGE_FIELDS = listOf("Page")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val malResponse = value as MalCheckResponse
        writer.name("Page")
        Adapters.nullable(Adapters.resolve(PageDataAdapter2, false)).write(writer, customScalarAdapters, malResponse.page)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var page: Page2? = null
        // Loops while the next name is "Page"; any other result ends the object and leaves page
        // null if it never came.
        while (reader.readInto(PAGE_FIELDS) == 0) {
            page = Adapters.nullable(Adapters.resolve(PageDataAdapter2, false)).read(reader, customScalarAdapters)
        }
        return MalCheckResponse(page)
    }
}
