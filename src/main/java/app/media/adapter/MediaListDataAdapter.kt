/*
 * Maps a page object holding a media list to RecommendationPage and back, handing every list
 * element to MediaAdapter3 wrapped as a nullable object.
 */
package app.media.adapter

import anilist.model.MediaItem
import anilist.model.RecommendationPage
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaListDataAdapter : Adapter<RecommendationPage> {
    private val MEDIA_LIST_DATA_FIELDS = listOf("media")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RecommendationPage) {
        val mediaListData = value as RecommendationPage
        writer.name("media")
        // A null list and null elements are both allowed and are written as JSON null, while each
        // non-null element gets its own braces from obj(false).
        MediaAdapter3.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, mediaListData.media)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RecommendationPage {
        var media: List<MediaItem?>? = null
        // The loop keeps reading while the next name is media. A repeated media field replaces the
        // earlier list, and an object without it yields RecommendationPage(null).
        while (reader.selectName(MEDIA_LIST_DATA_FIELDS) == 0) {
            media = MediaAdapter3.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
        }
        return RecommendationPage(media)
    }
}
