/*
 * Reads and writes a page object whose single field, media, is a nullable list of nullable
 * entries, each handled by MediaRecommendationsAdapter inside its own JSON object.
 */
package app.media.adapter

import anilist.model.MediumRecommendations
import anilist.model.PageWrapperMedia
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaListAdapter2 : Adapter<PageWrapperMedia> {
    private val MEDIA_LIST_FIELDS = listOf("media")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PageWrapperMedia) {
        val mediaListData = value as PageWrapperMedia
        writer.name("media")
        // The wrappers read from the inside out: obj makes each element an object, the first
        // nullable allows null elements, list makes the array, and the outer nullable allows the
        // whole field to be null.
        MediaRecommendationsAdapter.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, mediaListData.media)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PageWrapperMedia {
        var media: List<MediumRecommendations?>? = null
        // Only index 0 keeps the loop going, so the first other result ends reading, and media
        // stays null if the field never appeared.
        while (reader.selectName(MEDIA_LIST_FIELDS) == 0) {
            media = MediaRecommendationsAdapter.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
        }
        return PageWrapperMedia(media)
    }
}
