package app.media.adapter

import anilist.model.Media2
import anilist.model.MediaListDataWrapper
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Wraps the "media" list of Media2 items, each read by MediaAdapter4.
 */
object MediaListDataAdapter2 : Resolver<MediaListDataWrapper> {
    val RESPONSE_NAMES: List<String> = listOf("media")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: MediaListDataWrapper) {
        writer.name("media")
        // Both the list and each element are nullable.
        Adapters.nullable(Adapters.list(Adapters.nullable(Adapters.obj(MediaAdapter4, false))))
            .process(writer, customScalarAdapters, value.media)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): MediaListDataWrapper {
        var media: List<Media2?>? = null

        // If "media" is absent, media stays null.
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            media = Adapters.nullable(Adapters.list(Adapters.nullable(Adapters.obj(MediaAdapter4, false))))
                .execute(reader, customScalarAdapters) as List<Media2?>?
        }
        return MediaListDataWrapper(media)
    }
}
