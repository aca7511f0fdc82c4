/*
 * Converts MediaSearchData, whose one optional field "Page" holds a MediaListDataWrapper, to and
 * from JSON. MediaListDataAdapter2 in turn reads the Media2 list through MediaAdapter4.
 */
package app.media.adapter

import anilist.model.MediaListDataWrapper
import anilist.model.MediaSearchData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PageWrapperAdapter2 : Adapter<MediaSearchData> {
    val RESPONSE_NAMES: List<String> = listOf("Page")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaSearchData) {
        writer.name("Page")
        // nullable() lets value.page be null, in which case a JSON null is written under "Page"
        // instead of an object.
        MediaListDataAdapter2.obj(false).nullable().toJson(writer, customScalarAdapters, value.page)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaSearchData {
        var page: MediaListDataWrapper? = null
        // Reading stops at the first name other than "Page", and an absent key leaves page null.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            page = MediaListDataAdapter2.obj(false).nullable().fromJson(reader, customScalarAdapters) as MediaListDataWrapper?
        }
        return MediaSearchData(page = page)
    }
}
