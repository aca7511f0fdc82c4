/*
 * Maps a page holding pageInfo and a media list to Page2 and back. It sends the paging object to
 * PageInfoAdapter2 and each media element to MediaNodeAdapter. Both fields are optional, so a
 * missing one raises no error at this level.
 */
package app.media.adapter

import anilist.model.MediumEpisodeCheckData
import anilist.model.Page2
import anilist.model.PageInfo
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PageDataAdapter2 : Adapter<Page2> {
    private val PAGE_DATA_FIELDS = listOf("pageInfo", "media")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Page2) {
        val page = value as Page2
        writer.name("pageInfo")
        PageInfoAdapter2.obj(false).nullable().toJson(writer, customScalarAdapters, page.pageInfo)
        writer.name("media")
        // obj(true) buffers each media object. MediaNodeAdapter rewinds the reader to read the
        // same object twice, and that depends on this buffering.
        MediaNodeAdapter.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, page.media)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Page2 {
        var pageInfo: PageInfo? = null
        var media: List<MediumEpisodeCheckData?>? = null
        while (true) {
            // Fields may arrive in either order, and any index other than 0 or 1 ends the object.
            // For example, {"media":[]} gives Page2(null, empty list).
            when (reader.selectName(PAGE_DATA_FIELDS)) {
                0 -> pageInfo = PageInfoAdapter2.obj(false).nullable().fromJson(reader, customScalarAdapters)
                1 -> media = MediaNodeAdapter.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
                else -> return Page2(pageInfo, media)
            }
        }
    }
}
