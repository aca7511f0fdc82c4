/*
 * Converts IdsMedia, a holder for one optional list of FranchiseMedium entries under "media", to
 * and from JSON. Each entry is delegated to MediaRefAdapter3.
 */
package app.media.adapter

import anilist.model.FranchiseMedium
import anilist.model.IdsMedia
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaListAdapter3 : Adapter<IdsMedia> {
    val RESPONSE_NAMES: List<String> = listOf("media")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IdsMedia) {
        writer.name("media")
        // The chain reads inside out: each element is a buffered object that may be null, inside a
        // list that may itself be null. Buffering through obj(true) is needed because
        // MediaRefAdapter3 rewinds the reader.
        MediaRefAdapter3.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.media)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IdsMedia {
        var media: List<FranchiseMedium?>? = null
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            media = MediaRefAdapter3.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters) as List<FranchiseMedium?>?
        }
        return IdsMedia(media = media)
    }
}
