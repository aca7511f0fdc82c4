/*
 * Reads the Media field of a response into MediaData, parsing the object with MediaDetailAdapter,
 * and writes it back under the same name. It has the same shape as MediaRefAdapter2 but yields the
 * episode-list model.
 */
package app.media.adapter

import anilist.model.MediaData
import anilist.model.MediaEpisodeList
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object MediaWrapperAdapter : Adapter<MediaData> {

    private val RESPONSE_NAMES = listOf("Media")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaData {
        var media: MediaEpisodeList? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // nullable() lets Media be JSON null; then, as when the field is absent, MediaData
                // holds null.
                0 -> media = MediaDetailAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        return MediaData(media)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaData) {
        writer.name("Media")
        MediaDetailAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.media)

    }
}
