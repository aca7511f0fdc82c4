/*
 * Converts MalData, the top-level object whose single optional field "Page" holds a MalMedia, to
 * and from JSON by delegating to MediaListWrapperAdapter.
 */
package app.media.adapter

import anilist.model.MalData
import anilist.model.MalMedia
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PageDataAdapter3 : Adapter<MalData> {
    val RESPONSE_NAMES: List<String> = listOf("Page")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MalData) {
        writer.name("Page")
        // The page object itself is unbuffered (obj(false)); buffering happens one level down, per
        // list element, in MediaListWrapperAdapter.
        MediaListWrapperAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.page)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MalData {
        var page: MalMedia? = null
        // page stays null when "Page" is absent or null.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            page = MediaListWrapperAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters) as MalMedia?
        }
        return MalData(page)
    }
}
