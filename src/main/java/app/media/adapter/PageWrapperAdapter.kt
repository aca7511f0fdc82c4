/*
 * Converts a response whose single "Page" key holds a PageWrapperMedia object, delegating that
 * object to MediaListAdapter2 through the obj and nullable wrappers.
 */
package app.media.adapter

import com.apollographql.apollo.api.nullable
import anilist.model.PageWrapper
import anilist.model.PageWrapperMedia
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PageWrapperAdapter : Adapter<PageWrapper> {
    val RESPONSE_NAMES: List<String> = listOf("Page")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PageWrapper) {
        writer.name("Page")
        // The page object is written inside braces from obj(false), or as null when the page is
        // absent.
        MediaListAdapter2.obj(false)
            .nullable().toJson(writer, customScalarAdapters, (value as PageWrapper).page)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PageWrapper {
        var page: PageWrapperMedia? = null
        // The loop reads "Page" while selectName returns 0. If the key repeats, the last value
        // wins.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            page = MediaListAdapter2.obj(false).nullable().fromJson(
                reader,
                customScalarAdapters
            ) as PageWrapperMedia?
        }
        // A missing or null "Page" gives PageWrapper(null).
        return PageWrapper(page)
    }
}
