package app.media.adapter

import anilist.model.MediaList
import anilist.model.PageWrapperMedia
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts PageWrapperMedia, a nullable list of MediaList entries read through
 * MediaRecommendationsAdapter.
 */
object MediaListAdapter2 : Resolver {
    private val MEDIA_LIST_FIELDS = listOf("media")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val mediaListData = value as PageWrapperMedia
        writer.name("media")
        Adapters.nullable(Adapters.list(Adapters.nullable(Adapters.resolve(MediaRecommendationsAdapter, false)))).write(writer, customScalarAdapters, mediaListData.media)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var media: List<MediaList?>? = null
        // Stops at the first name that is not "media"; absent media leaves the list null.
        while (reader.readInto(MEDIA_LIST_FIELDS) == 0) {
            media = Adapters.nullable(Adapters.list(Adapters.nullable(Adapters.resolve(MediaRecommendationsAdapter, false)))).read(reader, customScalarAdapters)
        }
        return PageWrapperMedia(media)
    }
}
