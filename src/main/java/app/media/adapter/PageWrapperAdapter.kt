package app.media.adapter

import anilist.model.PageWrapper
import anilist.model.PageWrapperMedia
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Maps PageWrapper's "Page" field through MediaListAdapter2.
 */
object PageWrapperAdapter : Resolver {
    val RESPONSE_NAMES: List<String> = listOf("Page")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        writer.name("Page")
        Adapters.nonNull(Adapters.objectAdapter(MediaListAdapter2, false))
            .process(writer, customScalarAdapters, (value as PageWrapper).page)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var page: PageWrapperMedia? = null
        // Reading stops at the first unknown key; a missing "Page" leaves page null.
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            page = Adapters.nonNull(Adapters.objectAdapter(MediaListAdapter2, false)).execute(
                reader,
                customScalarAdapters
            ) as PageWrapperMedia?
        }
        return PageWrapper(page)
    }
}
