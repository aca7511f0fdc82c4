package app.media.adapter

import anilist.model.MediaListDataWrapper
import anilist.model.MediaSearchData
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Reads the top-level "Page" object into MediaSearchData; the page contents are handled by
 * MediaListDataAdapter2.
 */
object PageWrapperAdapter2 : Resolver<MediaSearchData> {
    val RESPONSE_NAMES: List<String> = listOf("Page")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: MediaSearchData) {
        writer.name("Page")
        Adapters.nullable(Adapters.obj(MediaListDataAdapter2, false)).process(writer, customScalarAdapters, value.page)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): MediaSearchData {
        var page: MediaListDataWrapper? = null
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            // A null or absent "Page" leaves page null; later values overwrite earlier ones.
            page = Adapters.nullable(Adapters.obj(MediaListDataAdapter2, false)).execute(reader, customScalarAdapters) as MediaListDataWrapper?
        }
        return MediaSearchData(page = page)
    }
}
