package app.media.adapter

import anilist.model.MediaListCollection
import anilist.model.MediaListCollectionData
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts MediaListCollectionData; the "MediaListCollection" key holds a MediaListCollection.
 */
object MediaListCollectionAdapter: Resolver {
    val RESPONSE_NAMES = listOf("MediaListCollection")
    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        value as MediaListCollectionData
        writer.name("MediaListCollection")
        // The nested object is handled by MediaListPageAdapter, the same adapter execute uses.
        Adapters.nullable(MediaListPageAdapter, false).notNull()
            .process(writer, customScalarAdapters, value.mediaListCollection)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var mediaListCollection: MediaListCollection? = null
        // If the key is absent, MediaListCollectionData is built with null.
        while (true){
            when(reader.readInto(RESPONSE_NAMES)){
                0 -> mediaListCollection = Adapters.nullable(MediaListPageAdapter, false).notNull()
                    .execute(reader, customScalarAdapters)

               else -> return MediaListCollectionData(mediaListCollection)
            }
        }
    }

}
