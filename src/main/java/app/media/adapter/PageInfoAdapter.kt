/*
 * Converts pagination info holding a single nullable "hasNextPage" boolean to and from PageInfo.
 * MediaPageAdapter uses it under "pageInfo".
 */
package app.media.adapter

import anilist.model.PageInfo
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PageInfoAdapter : Adapter<PageInfo> {
    val RESPONSE_NAMES: List<String> = listOf("hasNextPage")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PageInfo) {
        writer.name("hasNextPage")
        NullableBooleanAdapter.toJson(
            writer,
            customScalarAdapters,
            (value as PageInfo).hasNextPage
        )
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PageInfo {
        var hasNextPage: Boolean? = null
        // The loop reads "hasNextPage" while selectName returns 0 and ends when the object has no
        // more known names.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            hasNextPage = NullableBooleanAdapter.fromJson(reader, customScalarAdapters) as Boolean?
        }
        // If the key is missing or null, hasNextPage stays null rather than defaulting to false.
        return PageInfo(hasNextPage)
    }
}
