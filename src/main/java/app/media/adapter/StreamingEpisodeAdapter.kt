/*
 * Converts one streaming episode object with title, thumbnail, url and site strings to and from
 * StreamingEpisode. MediaDetailAdapter applies it to each element of streamingEpisodes. All four
 * fields are optional, so a partial episode object still yields a StreamingEpisode with nulls for
 * the rest.
 */
package app.media.adapter

import anilist.model.StreamingEpisode
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object StreamingEpisodeAdapter : Adapter<StreamingEpisode> {

    /**
     * Positions here are the when branch numbers: title 0, thumbnail 1, url 2, site 3.
     */
    private val RESPONSE_NAMES = listOf("title", "thumbnail", "url", "site")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StreamingEpisode {
        var title: String? = null
        var thumbnail: String? = null
        var url: String? = null
        var site : String? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> thumbnail = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                2 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                3 -> site = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        // All four constructor parameters are String?, so the argument order must match
        // StreamingEpisode's parameters; swapping two would still compile and would mix up the
        // fields.
        return StreamingEpisode(title, thumbnail, url,site)
    }

    /**
     * Writes the four fields in the same order as RESPONSE_NAMES, writing null values as JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StreamingEpisode) {
        writer.name("title")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
        writer.name("thumbnail")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.thumbnail)
        writer.name("url")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
        writer.name("site")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.site)


    }
}
