/*
 * Converts a recommended media entry between Apollo JSON and MediaRecommendation, reading nine
 * keys in any order the response uses. Nested values go through other adapters:
 * TitleVariantAdapter for the title, CoverImageAdapter2 for the cover, the ScalarEnumAdapter
 * instances for type and status, and list adapters for genres. Every field except id may be absent
 * or null. A missing id makes reading fail through missingField.
 */
package app.media.adapter

import com.apollographql.apollo.api.nullable
import anilist.model.CoverImage2
import anilist.model.MediaRecommendation
import anilist.model.TitleRomajiEnglish
import app.empty.MediaStatus
import app.empty.MediaType2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import adapters.ScalarEnumAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaAdapter2 : Adapter<MediaRecommendation> {
    /**
     * fromJson's when branches depend on each name's index in this list. Inserting or reordering a
     * name shifts those indices, e.g. "status" is index 4, and each branch would have to move with
     * it.
     */
    val RESPONSE_NAMES: List<String> = listOf(
        "id",
        "title",
        "description",
        "type",
        "status",
        "episodes",
        "coverImage",
        "averageScore",
        "genres"
    )

    /**
     * Writes all nine keys in a fixed order, with a JSON null for each absent optional value; id
     * is written with the non-null IntAdapter because the model needs it.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaRecommendation) {
        writer.name("id")
        IntAdapter.toJson(writer, customScalarAdapters, (value as MediaRecommendation).id); writer.name("title")
        // obj(false) writes the braces around TitleVariantAdapter's fields without buffering, and
        // nullable writes a plain null when title is absent.
        TitleVariantAdapter.obj(false)
            .nullable().toJson(writer, customScalarAdapters, value.title)
        writer.name("description")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
        writer.name("type")
        ScalarEnumAdapter.threeIndexAdapter
            .nullable().toJson(writer, customScalarAdapters, value.type)
        writer.name("status")
        ScalarEnumAdapter.twoIndexAdapter
            .nullable().toJson(writer, customScalarAdapters, value.status)
        writer.name("episodes")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.episodes)
        writer.name("coverImage")
        CoverImageAdapter2.obj(false)
            .nullable().toJson(writer, customScalarAdapters, value.coverImage)
        writer.name("averageScore")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.averageScore)
        writer.name("genres")
        NullableStringAdapter.list()
            .nullable().toJson(writer, customScalarAdapters, value.genres)
    }

    /**
     * Each field starts as null and is set only when its key appears, so keys the response leaves
     * out stay null. The model is built once selectName returns an index outside 0 to 8.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaRecommendation {
        var id: Int? = null
        var title: TitleRomajiEnglish? = null
        var description: String? = null
        var type: MediaType2? = null
        var status: MediaStatus? = null
        var episodes: Int? = null
        var coverImage: CoverImage2? = null
        var averageScore: Int? = null
        var genres: List<String?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // id is read with the nullable adapter, so a JSON null is stored here and then
                // reported by the missingField check with the field name attached.
                0 -> id = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                1 -> title = TitleVariantAdapter.obj(false)
                    .nullable().fromJson(reader, customScalarAdapters) as TitleRomajiEnglish?
                2 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
                3 -> type = ScalarEnumAdapter.threeIndexAdapter
                    .nullable().fromJson(reader, customScalarAdapters) as MediaType2?
                4 -> status = ScalarEnumAdapter.twoIndexAdapter
                    .nullable().fromJson(reader, customScalarAdapters) as MediaStatus?
                5 -> episodes = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                6 -> coverImage = CoverImageAdapter2.obj(false)
                    .nullable().fromJson(reader, customScalarAdapters) as CoverImage2?
                7 -> averageScore = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                8 -> genres = NullableStringAdapter.list()
                    .nullable().fromJson(reader, customScalarAdapters) as List<String?>?
                else -> {
                    // missingField throws, so past this check id is smart-cast to a non-null Int.
                    // For example, {"title":null} with no "id" fails here, while the missing title
                    // stays null.
                    if (id == null) missingField(reader, "id")
                    // The arguments follow the constructor's order, not RESPONSE_NAMES order, and
                    // the two happen to match.
                    return MediaRecommendation(
                        id,
                        title,
                        description,
                        type,
                        status,
                        episodes,
                        coverImage,
                        averageScore,
                        genres
                    )
                }
            }
        }
    }
}
