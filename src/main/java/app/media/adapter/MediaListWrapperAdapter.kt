/*
 * Converts MalMedia, holding an optional list of MediumFranchise entries under "media", to and
 * from JSON. PageDataAdapter3 nests it under "Page", and each entry goes through
 * MediaRefWrapperAdapter.
 */
package app.media.adapter

import anilist.model.MalMedia
import anilist.model.MediumFranchise
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaListWrapperAdapter : Adapter<MalMedia> {
    val RESPONSE_NAMES: List<String> = listOf("media")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MalMedia) {
        writer.name("media")
        // Each element is wrapped with obj(true) so it is buffered, which lets
        // MediaRefWrapperAdapter rewind and read the same object twice. Null elements and a null
        // list are both allowed.
        MediaRefWrapperAdapter.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.media)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MalMedia {
        var media: List<MediumFranchise?>? = null
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            media = MediaRefWrapperAdapter.obj(true).nullable().list().nullable().fromJson(
                reader, customScalarAdapters
            ) as List<MediumFranchise?>?
        }
        return MalMedia(media = media)
    }

}
