/*
 * Forms the page level of the episode-check response, between PageQueryAdapter above it and
 * MediaFragmentAdapter for each entry below it.
 */
package app.media.adapter

import com.apollographql.apollo.api.nullable
import anilist.model.MediaPage
import anilist.model.MediumWithEpisodeCheck
import anilist.model.PageInfo
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Maps MediaPage: the "pageInfo" object and the list of media fragments, either of which may be null.
 */
object MediaPageAdapter : Adapter<MediaPage> {
    val RESPONSE_NAMES: List<String> =
        listOf("pageInfo", "media")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaPage) {
        writer.name("pageInfo")
        PageInfoAdapter.obj(false)
            .nullable().toJson(writer, customScalarAdapters, (value as MediaPage).pageInfo)
        writer.name("media")
        // obj(true) buffers each entry object so that MediaFragmentAdapter can rewind it. list
        // handles the JSON array, and nullable allows null in place of the whole array, while the
        // elements themselves are typed non-null.
        MediaFragmentAdapter.obj(true).list().nullable().toJson(writer, customScalarAdapters, value.media)
    }

    /**
     * Neither key is required, so an empty object gives MediaPage(null, null) and a repeated key
     * keeps its last value.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaPage {
        var pageInfo: PageInfo? = null
        var media: List<MediumWithEpisodeCheck>? = null
        while (true) {
            when (reader.selectName(
                RESPONSE_NAMES
            )) {
                // Index 0 is "pageInfo" and 1 is "media", matching RESPONSE_NAMES. Any other
                // result means the object has no further known names and ends the loop.
                0 -> pageInfo =
                    PageInfoAdapter.obj(false)
                        .nullable().fromJson(reader, customScalarAdapters) as PageInfo?
                1 -> media = MediaFragmentAdapter.obj(true).list().nullable().fromJson(reader, customScalarAdapters) as List<MediumWithEpisodeCheck>?
                else -> return MediaPage(pageInfo, media)
            }
        }
    }
}
