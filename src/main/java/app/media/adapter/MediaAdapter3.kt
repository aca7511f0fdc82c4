/*
 * Converts one media record between a JSON object and MediaItem, in both directions. Writing emits
 * the nine fields in a fixed order and hands nested values to TitleAdapter4,
 * CoverImageLargeAdapter and the ScalarEnumAdapter members. Reading takes the object's names in
 * whatever order they arrive, and builds MediaItem once no listed name is left. The adapter keeps
 * no state, so each call holds its values in locals. MediaListDataAdapter reaches it through
 * obj(false), which supplies the surrounding braces.
 */
package app.media.adapter

import com.apollographql.apollo.api.NullableStringAdapter
import adapters.ScalarEnumAdapter
import anilist.model.CoverImageLarge
import anilist.model.MediaItem
import anilist.model.TitleRomajiEnglishCopy
import app.empty.MediaStatus
import app.empty.MediaType2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object MediaAdapter3 : Adapter<MediaItem> {
    /**
     * Reading maps each name to its position in this list, so the when branches 0 to 8 in fromJson
     * must stay in step with it; inserting a name here shifts every later branch.
     */
    private val MEDIA_FIELDS = listOf("id", "title", "description", "type", "status", "episodes", "coverImage", "averageScore", "genres")

    /**
     * Writes only the name and value pairs; the object's opening and closing come from the obj()
     * wrapper at the call site. id goes through the non-null IntAdapter and every other field
     * through a nullable form, so a null in those fields is written as JSON null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaItem) {
        val media = value as MediaItem
        writer.name("id")
        IntAdapter.toJson(writer, customScalarAdapters, media.id)
        writer.name("title")
        TitleAdapter4.obj(false).nullable().toJson(writer, customScalarAdapters, media.title)
        writer.name("description")
        NullableStringAdapter.toJson(writer, customScalarAdapters, media.description)
        writer.name("type")
        ScalarEnumAdapter.threeIndexAdapter.nullable().toJson(writer, customScalarAdapters, media.type)
        writer.name("status")
        ScalarEnumAdapter.twoIndexAdapter.nullable().toJson(writer, customScalarAdapters, media.status)
        writer.name("episodes")
        NullableIntAdapter.toJson(writer, customScalarAdapters, media.episodes)
        writer.name("coverImage")
        CoverImageLargeAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, media.coverImage)
        writer.name("averageScore")
        NullableIntAdapter.toJson(writer, customScalarAdapters, media.averageScore)
        writer.name("genres")
        NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters, media.genres)
    }

    /**
     * Every field starts as null, so a field absent from the JSON stays null in the result; if a
     * name repeats, its last value wins.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaItem {
        var id: Int? = null
        var title: TitleRomajiEnglishCopy? = null
        var description: String? = null
        var type: MediaType2? = null
        var status: MediaStatus? = null
        var episodes: Int? = null
        var coverImage: CoverImageLarge? = null
        var averageScore: Int? = null
        var genres: List<String?>? = null
        while (true) {
            when (reader.selectName(MEDIA_FIELDS)) {
                0 -> id = IntAdapter.fromJson(reader, customScalarAdapters) as Int
                1 -> title = TitleAdapter4.obj(false).nullable().fromJson(reader, customScalarAdapters)
                2 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                3 -> type = ScalarEnumAdapter.threeIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaType2?
                4 -> status = ScalarEnumAdapter.twoIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaStatus?
                5 -> episodes = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                6 -> coverImage = CoverImageLargeAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                7 -> averageScore = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                8 -> genres = NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
                else -> {
                    // Any index outside 0 to 8 ends the object. id is the one required field: if
                    // no id value was read, missingField throws instead of returning a MediaItem.
                    // For example, {"title":null} fails, while {"id":5} gives a MediaItem with id
                    // 5 and every other field null.
                    id ?: missingField(reader, "id")
                    return MediaItem(id, title, description, type, status, episodes, coverImage, averageScore, genres)
                }
            }
        }
    }
}
