/*
 * Reads and writes EnrichSearchPayload as an object with one key, media, which holds a nullable
 * list of nullable MediumSummary objects. Each list element passes through MediaSummaryAdapter
 * wrapped in obj(). PageDataAdapter wraps the payload itself the same way under the "Page" key.
 */
package app.media.adapter

import com.apollographql.apollo.api.obj
import anilist.model.EnrichSearchPayload
import anilist.model.MediumSummary
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaListAdapter: Adapter<EnrichSearchPayload>{
    val RESPONSE_NAMES = listOf("media")
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: EnrichSearchPayload) {
        value as EnrichSearchPayload
        writer.name("media")
        MediaSummaryAdapter.obj().nullable().list()
            .nullable().toJson(writer, customScalarAdapters, value.media)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): EnrichSearchPayload {

        var media: List<MediumSummary?>? = null


        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {

                // The adapters compose element first, then list, then nullable. So [null, {...}]
                // keeps its null element, and a JSON null for media gives a null list.
                0 -> media = MediaSummaryAdapter.obj().nullable().list()
                    .nullable().fromJson(reader, customScalarAdapters)
                else -> return EnrichSearchPayload(media)


            }
        }
    }
}
