/*
 * Converts Media2, one media entry, to and from a JSON object. toJson writes all nine keys in a
 * fixed order, handing nested objects to TitleAdapter and CoverImageAdapter3 and the two enum
 * fields to ScalarEnumAdapter. fromJson gathers values into locals chosen by their RESPONSE_NAMES
 * index, then builds Media2, where only id is required. MediaListDataAdapter2 runs this adapter on
 * each element of its media list.
 */
package app.media.adapter

import adapters.ScalarEnumAdapter
import anilist.model.CoverImage4
import anilist.model.Media2
import anilist.model.MediaTitle
import app.empty.MediaStatus
import app.empty.MediaType2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaAdapter4 : Adapter<Media2> {
    /**
     * Each name's position is its branch number in fromJson's when, so reordering or inserting a
     * name here must be matched there; for example, "episodes" is index 5 and lands in branch 5.
     */
    val RESPONSE_NAMES: List<String> =
        listOf("id", "title", "description", "type", "status", "episodes", "coverImage", "averageScore", "genres")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Media2) {
        writer.name("id")
        // id goes through the non-nullable Int adapter, matching its role as the one field
        // fromJson insists on.
        IntAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("title")
        // obj(false) wraps the title in its own JSON object without buffering it, and nullable()
        // writes a JSON null when title is null.
        TitleAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.title)
        writer.name("description")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
        writer.name("type")
        ScalarEnumAdapter.threeIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.type)
        writer.name("status")
        ScalarEnumAdapter.twoIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.status)
        writer.name("episodes")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.episodes)
        writer.name("coverImage")
        CoverImageAdapter3.obj(false).nullable().toJson(writer, customScalarAdapters, value.coverImage)
        writer.name("averageScore")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.averageScore)
        writer.name("genres")
        // genres is a nullable list whose elements are non-null strings, because only the list is
        // made nullable, not StringAdapter itself.
        StringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.genres)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Media2 {
        var id: Int? = null
        var title: MediaTitle? = null
        var description: String? = null
        var type: MediaType2? = null
        var status: MediaStatus? = null
        var episodes: Int? = null
        var coverImage: CoverImage4? = null
        var averageScore: Int? = null
        var genres: List<String>? = null

        // Each pass reads one listed field. A selectName result of -1, or anything outside 0 to 8,
        // reaches the else branch and ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Unlike the other branches, id is read with the non-nullable adapter, so a JSON
                // null here is not taken as a value.
                0 -> id = IntAdapter.fromJson(reader, customScalarAdapters) as Int
                // A key given twice overwrites the earlier value, since each branch simply
                // reassigns its local.
                1 -> title = TitleAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters) as MediaTitle?
                2 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
                3 -> type = ScalarEnumAdapter.threeIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaType2?
                4 -> status = ScalarEnumAdapter.twoIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaStatus?
                5 -> episodes = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                6 -> coverImage = CoverImageAdapter3.obj(false).nullable().fromJson(reader, customScalarAdapters) as CoverImage4?
                7 -> averageScore = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                8 -> genres = StringAdapter.list().nullable().fromJson(reader, customScalarAdapters) as List<String>?
                else -> break
            }
        }

        // A missing id goes to missingField; fields that never appeared stay null.
        return Media2(
            id = id ?: missingField(reader, "id"),
            title = title,
            description = description,
            type = type,
            status = status,
            episodes = episodes,
            coverImage = coverImage,
            averageScore = averageScore,
            genres = genres
        )
    }
}
