/*
 * Handles the outer response object whose only field is Page, passing its content to
 * PageDataAdapter2 and producing MalCheckResponse. It is the outermost step of the chain through
 * PageDataAdapter2, PageInfoAdapter2 and MediaNodeAdapter.
 */
package app.media.adapter

import anilist.model.MalCheckResponse
import anilist.model.Page2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PageAdapter : Adapter<MalCheckResponse> {
    private val PAGE_FIELDS = listOf("Page")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MalCheckResponse) {
        val malResponse = value as MalCheckResponse
        writer.name("Page")
        // The name written here and the one in PAGE_FIELDS must be the same string, so that output
        // from toJson can be read back by fromJson.
        PageDataAdapter2.obj(false).nullable().toJson(writer, customScalarAdapters, malResponse.page)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MalCheckResponse {
        var page: Page2? = null
        // A missing or null Page gives MalCheckResponse(null) rather than an error.
        while (reader.selectName(PAGE_FIELDS) == 0) {
            page = PageDataAdapter2.obj(false).nullable().fromJson(reader, customScalarAdapters)
        }
        return MalCheckResponse(page)
    }
}
