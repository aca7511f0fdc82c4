/*
 * Converts the detailed media object between JSON and MediaDetails2, with id the only required
 * field. toJson writes all fifteen fields in the order of RESPONSE_NAMES, and fromJson maps each
 * name by its index in that list, so the list, the when branches and the writes must change
 * together. Nested objects go through other adapters in this package wrapped with obj and
 * nullable, and enum fields through shared ScalarEnumAdapter and EnumAdapter instances, whose
 * choice must match between reading and writing.
 */
package app.media.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.NullableAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import anilist.model.TitleRomajiEnglish2
import anilist.model.MediaDetails2
import anilist.model.StartDate2
import anilist.model.NodesWrapper
import anilist.model.CoverData
import app.empty.MediaType2
import app.empty.MediaFormat2
import app.empty.Genre
import app.empty.MediaStatus
import app.empty.Level
import adapters.ScalarEnumAdapter
import adapters.EnumAdapter

object MediaAdapter : Adapter<MediaDetails2> {
    /**
     * Index i here is branch i in fromJson; inserting a name shifts every later branch.
     */
    val RESPONSE_NAMES: List<String> = listOf(
        "id",
        "title",
        "description",
        "type",
        "format",
        "source",
        "status",
        "episodes",
        "season",
        "seasonYear",


        "startDate",

        "studios",

        "coverImage",
        "averageScore",
        "genres"
    )

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: MediaDetails2
    ) {
        // Writes only the field entries; the object's start and end are left to the caller, such
        // as the obj wrapper in MediaResponseAdapter.
        writer.name("id")
        val intAdapter: Adapter<Int> = IntAdapter
        // Writes the id and then the "title" name.
        intAdapter.toJson(writer, customScalarAdapters, value.id); writer.name("title")
        // obj wraps the nested title adapter, and nullable lets a null title be written as JSON
        // null.
        RomajiEnglishTitleAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.title)
        writer.name("description")
        val stringAdapter: NullableAdapter<String> = NullableStringAdapter
        stringAdapter.toJson(writer, customScalarAdapters, value.description)
        writer.name("type")
        // Each enum field uses the same adapter instance as its branch in fromJson; changing it in
        // only one place would make reading and writing disagree.
        ScalarEnumAdapter.threeIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.type)
        writer.name("format")
        ScalarEnumAdapter.zeroIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.format)
        writer.name("source")
        EnumAdapter.twoIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.source)
        writer.name("status")
        ScalarEnumAdapter.twoIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.status)
        writer.name("episodes")
        // The same nullable int adapter serves episodes, seasonYear and averageScore.
        val nullableIntAdapter: NullableAdapter<Int> = NullableIntAdapter
        nullableIntAdapter.toJson(writer, customScalarAdapters, value.episodes)
        writer.name("season")
        EnumAdapter.oneIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.season)
        writer.name("seasonYear")
        nullableIntAdapter.toJson(writer, customScalarAdapters, value.seasonYear)
        writer.name("startDate")
        // startDate, studios and coverImage are nested objects with their own adapters and the
        // same null handling as title.
        FuzzyDateInputAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.startDate)
        writer.name("studios")
        NodesAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.studios)
        writer.name("coverImage")
        CoverAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.coverImage)
        writer.name("averageScore")
        nullableIntAdapter.toJson(writer, customScalarAdapters, value.averageScore)
        writer.name("genres")
        // genres is a nullable list of nullable strings, so both a null list and null entries are
        // written.
        stringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.genres)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaDetails2 {
        // Every field starts null, so any key absent from the response stays null in the result;
        // only id is checked afterwards.
        var id: Int? = null
        var title: TitleRomajiEnglish2? = null
        var description: String? = null
        var type: MediaType2? = null
        var format: MediaFormat2? = null
        var source: Genre? = null
        var status: MediaStatus? = null
        var episodes: Int? = null
        var season: Level? = null
        var seasonYear: Int? = null
        var startDate: StartDate2? = null
        var studios: NodesWrapper? = null
        var coverImage: CoverData? = null
        var averageScore: Int? = null
        var genres: List<String?>? = null

        // Each pass reads one name, and a repeated key overwrites the earlier value. For {"id": 7,
        // "genres": ["A", null]} the result has id 7, genres [A, null] and every other field null.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // IntAdapter has no null case, unlike the NullableIntAdapter used for episodes.
                0 -> id = IntAdapter.fromJson(reader, customScalarAdapters) as Int?
                1 -> title = RomajiEnglishTitleAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters) as TitleRomajiEnglish2?
                2 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters) as String?
                3 -> type = ScalarEnumAdapter.threeIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaType2?
                4 -> format = ScalarEnumAdapter.zeroIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaFormat2?
                5 -> source = EnumAdapter.twoIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as Genre?
                6 -> status = ScalarEnumAdapter.twoIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaStatus?
                7 -> episodes = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                8 -> season = EnumAdapter.oneIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as Level?
                9 -> seasonYear = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                10 -> startDate = FuzzyDateInputAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters) as StartDate2?
                11 -> studios = NodesAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters) as NodesWrapper?
                12 -> coverImage = CoverAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters) as CoverData?
                13 -> averageScore = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?

                14 -> genres = NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters) as List<String?>?
                else -> {
                    // An index outside the list ends the object; a missing id goes to
                    // missingField, which throws, so id is non-null when the constructor runs.
                    if (id == null) {
                        missingField(reader, "id")
                    }
                    return MediaDetails2(
                        id,
                        title,
                        description,
                        type,
                        format,
                        source,
                        status,
                        episodes,
                        season,
                        seasonYear,
                        startDate,
                        studios,
                        coverImage,
                        averageScore,
                        genres,
                    )
                }
            }
        }
    }


}
