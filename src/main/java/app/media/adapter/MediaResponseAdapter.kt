/*
 * Converts the top-level response holding an optional Media object, with the nested object handled
 * by MediaAdapter, so its required id applies whenever Media is present and not null.
 */
package app.media.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import anilist.model.MediaResponse
import anilist.model.MediaDetails2

object MediaResponseAdapter : Adapter<MediaResponse> {
    val RESPONSE_NAMES: List<String> = listOf(
        "Media"
    )

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: MediaResponse
    ) {
        writer.name("Media")
        MediaAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.media)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaResponse {
        var media: MediaDetails2? = null

        // Loops while the next name is Media; any other index ends reading, so a response without
        // Media yields MediaResponse with null media.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            media = MediaAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters) as MediaDetails2?
        }
        return MediaResponse(media)
    }
}
