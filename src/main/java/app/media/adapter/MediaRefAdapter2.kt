/*
 * Reads the Media field of a response into MediaRef<Media>, passing the object to
 * MediaDataAdapter, and writes it back under the same name.
 */
package app.media.adapter

import anilist.model.MediaRef
import anilist.model.Media
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object MediaRefAdapter2 : Adapter<MediaRef<Media>> {

    private val RESPONSE_NAMES = listOf("Media")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaRef<Media> {
        var media: Media? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // A JSON null or a missing Media field both give MediaRef(null). Only a present
                // object goes through MediaDataAdapter, which throws if its id is absent.
                0 -> media = MediaDataAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        return MediaRef(media)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaRef<Media>) {
        writer.name("Media")
        MediaDataAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.media)

    }
}
