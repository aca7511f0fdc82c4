/*
 * Converts MediaListDataWrapper, whose only field is a nullable list of nullable Media2 under
 * "media", to and from JSON. Each element is passed to MediaAdapter4.
 */
package app.media.adapter

import anilist.model.Media2
import anilist.model.MediaListDataWrapper
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaListDataAdapter2 : Adapter<MediaListDataWrapper> {
    val RESPONSE_NAMES: List<String> = listOf("media")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaListDataWrapper) {
        writer.name("media")
        // obj(false) is enough here because MediaAdapter4 reads its fields in one forward pass and
        // never rewinds. The franchise adapters, which do rewind, need obj(true).
        MediaAdapter4.obj(false).nullable().list().nullable()
            .toJson(writer, customScalarAdapters, value.media)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaListDataWrapper {
        var media: List<Media2?>? = null

        // Stops at the first name other than "media", so media stays null when the key is absent.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            media = MediaAdapter4.obj(false).nullable().list().nullable()
                .fromJson(reader, customScalarAdapters) as List<Media2?>?
        }
        return MediaListDataWrapper(media)
    }
}
