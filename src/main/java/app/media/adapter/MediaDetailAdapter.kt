/*
 * Reads and writes MediaEpisodeList, which holds a required id, an optional cover image through
 * ImageUrlsAdapter and an optional list of streaming episodes through StreamingEpisodeAdapter.
 * MediaWrapperAdapter reaches this adapter under its Media field. fromJson collects fields in any
 * order and throws if id never appears; toJson writes the three fields in a fixed order.
 */
package app.media.adapter

import anilist.model.CoverImage3
import anilist.model.MediaEpisodeList
import anilist.model.StreamingEpisode
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object MediaDetailAdapter : Adapter<MediaEpisodeList> {

    private val RESPONSE_NAMES = listOf("id", "coverImage", "streamingEpisodes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaEpisodeList {
        var id: Int? = null
        var coverImage: CoverImage3? = null
        var streamingEpisodes: List<StreamingEpisode?>? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> coverImage = ImageUrlsAdapter.obj().nullable()
                    .fromJson(reader, customScalarAdapters)
                // The chain reads from the inside out: each episode object may be null, the array
                // holds those, and the whole array may be null, matching List<StreamingEpisode?>?.
                // An empty array gives an empty list, not null.
                2 -> streamingEpisodes = StreamingEpisodeAdapter.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        // missingField throws when id was never read; coverImage and streamingEpisodes may stay
        // null.
        return MediaEpisodeList(id ?: missingField(reader, "id"), coverImage, streamingEpisodes)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaEpisodeList) {
        writer.name("id")
        // writes the value, then the name of the next field
        IntAdapter.toJson(writer, customScalarAdapters, value.id); writer.name("coverImage")
        ImageUrlsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.coverImage)
        writer.name("streamingEpisodes")
        StreamingEpisodeAdapter.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.streamingEpisodes)

    }
}
