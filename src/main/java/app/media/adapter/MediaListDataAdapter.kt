package app.media.adapter

import anilist.model.MediaItem
import anilist.model.RecommendationPage
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts RecommendationPage, holding a nullable list of nullable MediaItem entries.
 */
object MediaListDataAdapter : Resolver {
    private val MEDIA_LIST_DATA_FIELDS = listOf("media")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val mediaListData = value as RecommendationPage
        writer.name("media")
        // Both the list and each entry may be null, so a null element is written as null, not
        // skipped.
        Adapters.nullable(Adapters.list(Adapters.nullable(Adapters.resolve(MediaAdapter3, false)))).write(writer, customScalarAdapters, mediaListData.media)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var media: List<MediaItem?>? = null
        // Runs while the key is "media"; an object without it yields a RecommendationPage with
        // null media.
        while (reader.readInto(MEDIA_LIST_DATA_FIELDS) == 0) {
            media = Adapters.nullable(Adapters.list(Adapters.nullable(Adapters.resolve(MediaAdapter3, false)))).read(reader, customScalarAdapters)
        }
        return RecommendationPage(media)
    }
}
