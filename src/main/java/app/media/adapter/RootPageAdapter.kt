package app.media.adapter

import anilist.model.IdsData
import anilist.model.IdsMedia
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts IdsData, whose one field "Page" is read through MediaListAdapter3.
 */
object RootPageAdapter : Resolver {
    private val ROOT_PAGE_FIELDS = listOf("Page")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val idsData = value as IdsData
        writer.name("Page")
        Adapters.nullable(Adapters.resolve(MediaListAdapter3, false)).write(writer, customScalarAdapters, idsData.page)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var page: IdsMedia? = null
        // Loops while the key is "Page"; when it is absent, page stays null.
        while (reader.readInto(ROOT_PAGE_FIELDS) == 0) {
            page = Adapters.nullable(Adapters.resolve(MediaListAdapter3, false)).read(reader, customScalarAdapters)
        }
        return IdsData(page)
    }
}
