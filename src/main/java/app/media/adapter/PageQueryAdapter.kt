/*
 * Handles the top of the episode-check response. It reads the "Page" key into
 * EpisodeCheckResponse, and the data flows down through MediaPageAdapter to PageInfoAdapter and
 * MediaFragmentAdapter.
 */
package app.media.adapter

import com.apollographql.apollo.api.nullable
import anilist.model.EpisodeCheckResponse
import anilist.model.MediaPage
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PageQueryAdapter : Adapter<EpisodeCheckResponse> {
    val RESPONSE_NAMES: List<String> = listOf("Page")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: EpisodeCheckResponse) {
        writer.name("Page")
        // obj(false) gives MediaPageAdapter its object braces, and nullable writes null when the
        // response holds no page.
        MediaPageAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, (value as EpisodeCheckResponse).page)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): EpisodeCheckResponse {
        var page: MediaPage? = null
        // "Page" is the only listed name, so any other result from selectName ends the loop.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            page = MediaPageAdapter.obj(false).nullable().fromJson(
                reader,
                customScalarAdapters
            ) as MediaPage?
        }
        // A response without "Page" yields EpisodeCheckResponse(null) instead of an error.
        return EpisodeCheckResponse(page)
    }
}
