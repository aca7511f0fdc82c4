/*
 * Converts a media summary object, with a required id and an optional title handled by
 * TitleAdapter3, to and from MediaSummary. MediaListEntryAdapter uses it for each entry's media
 * field.
 */
package app.media.adapter

import anilist.model.MediaSummary
import anilist.model.TitlePair
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object MediaIdTitleAdapter : Adapter<MediaSummary> {

    private val RESPONSE_NAMES = listOf("id", "title")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaSummary {
        var id: Int? = null
        var title: TitlePair? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
                // obj().nullable() lets the title be JSON null, which leaves title null just as
                // when the field is absent.
                1 -> title = TitleAdapter3.obj().nullable()
                    .fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        // A missing id makes missingField throw, so no MediaSummary is built without one.
        return MediaSummary(id ?: missingField(reader, "id"), title)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaSummary) {
        writer.name("id")
        // writes the value, then the name of the next field
        IntAdapter.toJson(writer, customScalarAdapters, value.id); writer.name("title")
        TitleAdapter3.obj().nullable().toJson(writer, customScalarAdapters, value.title)

    }
}
