/*
 * Handles a response whose only field is Page, passing its body to MediaListAdapter3 and wrapping
 * the result as IdsData.
 */
package app.media.adapter

import anilist.model.IdsData
import anilist.model.IdsMedia
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object RootPageAdapter : Adapter<IdsData> {
    private val ROOT_PAGE_FIELDS = listOf("Page")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IdsData) {
        val idsData = value as IdsData
        writer.name("Page")
        // The body is written as a nullable object, so IdsData with a null page produces "Page":
        // null.
        MediaListAdapter3.obj(false).nullable().toJson(writer, customScalarAdapters, idsData.page)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IdsData {
        var page: IdsMedia? = null
        // Reading stops at the first result other than 0, and without a Page field the result is
        // IdsData(null).
        while (reader.selectName(ROOT_PAGE_FIELDS) == 0) {
            page = MediaListAdapter3.obj(false).nullable().fromJson(reader, customScalarAdapters)
        }
        return IdsData(page)
    }
}
