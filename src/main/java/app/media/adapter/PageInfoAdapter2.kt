/*
 * Reads and writes the paging object, whose single field, hasNextPage, is a nullable boolean, as
 * PageInfo.
 */
package app.media.adapter

import com.apollographql.apollo.api.NullableBooleanAdapter
import anilist.model.PageInfo
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PageInfoAdapter2 : Adapter<PageInfo> {
    private val PAGE_INFO_FIELDS = listOf("hasNextPage")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PageInfo) {
        val pageInfo = value as PageInfo
        writer.name("hasNextPage")
        // A null hasNextPage is written as JSON null through the nullable adapter.
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, pageInfo.hasNextPage)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PageInfo {
        var hasNextPage: Boolean? = null
        // An absent field leaves hasNextPage null, so callers see null rather than false when the
        // JSON omits it.
        while (reader.selectName(PAGE_INFO_FIELDS) == 0) {
            hasNextPage = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        }
        return PageInfo(hasNextPage)
    }
}
