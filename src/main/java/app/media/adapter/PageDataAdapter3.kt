package app.media.adapter

import anilist.model.MalData
import anilist.model.MalMedia
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Reads the top-level "Page" object into MalData through MediaListWrapperAdapter.
 */
object PageDataAdapter3 : Resolver<MalData> {
    val RESPONSE_NAMES: List<String> = listOf("Page")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: MalData) {
        writer.name("Page")
        Adapters.nullable(Adapters.obj(MediaListWrapperAdapter, false)).process(writer, customScalarAdapters, value.page)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): MalData {
        var page: MalMedia? = null
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            // A null or absent "Page" leaves page null.
            page = Adapters.nullable(Adapters.obj(MediaListWrapperAdapter, false)).execute(reader, customScalarAdapters) as MalMedia?
        }
        return MalData(page)
    }
}
