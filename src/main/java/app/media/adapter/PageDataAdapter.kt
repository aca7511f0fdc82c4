package app.media.adapter

import anilist.model.EnrichSearchData
import anilist.model.EnrichSearchPayload
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Converts EnrichSearchData; its only JSON key, "Page", holds the media property.
 */
object PageDataAdapter : Adapter<EnrichSearchData> {
    val RESPONSE_NAMES = listOf("Page")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: EnrichSearchData) {
        value as EnrichSearchData
        writer.name("Page")
        // The "Page" object is written by MediaListAdapter.
        MediaListAdapter.nullable()
            .toJson(writer, customScalarAdapters, value.media)

    }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): EnrichSearchData {
        var media: EnrichSearchPayload? = null


        // If "Page" never appears, media remains null in the result.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> media = MediaListAdapter.nullable()
                    .fromJson(reader, customScalarAdapters)

                else -> return EnrichSearchData(
                    media = media
                )
            }
        }
    }
}
