package app.media.adapter

import anilist.model.MediaListCollection
import anilist.model.MediaListCollectionData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Converts MediaListCollectionData; the "MediaListCollection" key holds a MediaListCollection.
 */
object MediaListCollectionAdapter: Adapter<MediaListCollectionData> {
    val RESPONSE_NAMES = listOf("MediaListCollection")
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaListCollectionData) {
        value as MediaListCollectionData
        writer.name("MediaListCollection")
        // The nested object is handled by MediaListPageAdapter, the same adapter execute uses.
        MediaListPageAdapter.nullable()
            .toJson(writer, customScalarAdapters, value.mediaListCollection)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaListCollectionData {
        var mediaListCollection: MediaListCollection? = null
        // If the key is absent, MediaListCollectionData is built with null.
        while (true){
            when(reader.selectName(RESPONSE_NAMES)){
                0 -> mediaListCollection = MediaListPageAdapter.nullable()
                    .fromJson(reader, customScalarAdapters)

               else -> return MediaListCollectionData(mediaListCollection)
            }
        }
    }

}
