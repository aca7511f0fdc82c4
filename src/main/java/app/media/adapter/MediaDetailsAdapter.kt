/*
 * Converts the MediaDetails model to and from the fifteen-key JSON object named in RESPONSE_NAMES,
 * handing each key to another adapter. Scalars go through NullableIntAdapter and
 * NullableStringAdapter, enums through EnumAdapter or ScalarEnumAdapter members, and nested
 * objects through obj()-wrapped adapters. toJson writes every key in list order, and fromJson
 * accepts keys in any order, leaving missing ones null. Nested adapters such as FuzzyDateAdapter
 * and NextAiringEpisodeAdapter get their inner braces from obj(). This adapter writes no braces of
 * its own, so it expects an enclosing beginObject and endObject such as obj() provides.
 */
package app.media.adapter

import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import anilist.model.CoverImage
import anilist.model.MediaDetails
import anilist.model.NextAiringEpisode
import anilist.model.StartDate
import anilist.model.PageNodes
import anilist.model.TitleNames
import app.empty.Genre
import app.empty.Level
import app.empty.MediaFormat2
import app.empty.MediaStatus
import app.empty.MediaType2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import adapters.EnumAdapter
import adapters.ScalarEnumAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object MediaDetailsAdapter : Adapter<MediaDetails> {

    /**
     * These positions are the selectName indexes handled in fromJson, from 0 for title through 14
     * for startDate. Branches match by position, not by name, so inserting a key shifts every
     * later branch.
     */
    val RESPONSE_NAMES = listOf(
        "title",
        "description",
        "coverImage",
        "type",
        "format",
        "source",
        "status",
        "episodes",
        "season",
        "seasonYear",
        "studios",
        "nextAiringEpisode",
        "averageScore",
        "genres",
        "startDate",
    )

    /**
     * Writes all fifteen keys unconditionally. A null property becomes a JSON null rather than an
     * omitted key, because each delegate is either a Nullable* adapter or is wrapped in
     * nullable().
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaDetails) {

        value as MediaDetails
        writer.name("title")
        ShortTitleAdapter.obj().nullable()
            .toJson(writer, customScalarAdapters, value.title)

        writer.name("description")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)

        writer.name("coverImage")
        CoverImageAdapter.obj().nullable()
            .toJson(writer, customScalarAdapters, value.coverImage)

        writer.name("type")
        // Each enum key uses the same adapter instance here and in fromJson: type with
        // threeIndexAdapter, format with zeroIndexAdapter, and so on. A change on one side needs
        // the matching change on the other.
        ScalarEnumAdapter.threeIndexAdapter
            .nullable().toJson(writer, customScalarAdapters, value.type)

        writer.name("format")
        ScalarEnumAdapter.zeroIndexAdapter
            .nullable().toJson(writer, customScalarAdapters, value.format)

        // source is written with EnumAdapter, while type, format and status use ScalarEnumAdapter.
        // fromJson reads it back with the same EnumAdapter.twoIndexAdapter into the local named
        // genre.
        writer.name("source")
        EnumAdapter.twoIndexAdapter
            .nullable().toJson(writer, customScalarAdapters, value.source)

        writer.name("status")
        ScalarEnumAdapter.twoIndexAdapter
            .nullable().toJson(writer, customScalarAdapters, value.status)

        writer.name("episodes")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.episodes)

        writer.name("season")
        EnumAdapter.oneIndexAdapter
            .nullable().toJson(writer, customScalarAdapters, value.season)

        writer.name("seasonYear")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.seasonYear)


        writer.name("studios")
        PageNodesAdapter.obj().nullable()
            .toJson(writer, customScalarAdapters, value.studios)

        writer.name("nextAiringEpisode")
        NextAiringEpisodeAdapter.obj().nullable()
            .toJson(writer, customScalarAdapters, value.nextAiringEpisode)

        writer.name("averageScore")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.averageScore)

        writer.name("genres")
        // genres is a nullable list whose elements are themselves nullable strings, so both [null,
        // "x"] and a null list are written as given.
        NullableStringAdapter.list()
            .nullable().toJson(writer, customScalarAdapters, value.genres)

        writer.name("startDate")
        FuzzyDateAdapter.obj().nullable()
            .toJson(writer, customScalarAdapters, value.startDate)

    }

    /**
     * Suppresses the warning for the generic cast of genres to List<String>? in the returned
     * value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaDetails {
        // Every local starts null and changes only when its key is read. A key absent from the
        // response leaves that property null, and a repeated key keeps its last value.
        var title: TitleNames? = null
        var description: String? = null
        var coverImage: CoverImage? = null
        var type: MediaType2? = null
        var status: MediaStatus? = null
        // Holds the value of the "source" key (index 5) and is passed as source when the result is
        // built.
        var genre: Genre? = null
        var episodes: Int? = null
        var averageScore: Int? = null
        var format: MediaFormat2? = null
        var season: Level? = null
        var seasonYear: Int? = null
        var nextAiringEpisode: NextAiringEpisode? = null
        var startDate: StartDate? = null
        var studios: PageNodes? = null
        var genres: List<String?>? = null


        // The loop ends through the else branch once selectName returns something other than 0 to
        // 14. Apollo's reader returns -1 at the end of the object.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> title = ShortTitleAdapter.obj().nullable()
                    .fromJson(reader, customScalarAdapters)

                1 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                2 -> coverImage = CoverImageAdapter.obj().nullable()
                    .fromJson(reader, customScalarAdapters)

                // The nullable() wrapper returns null for a JSON null. Any other value goes to the
                // enum adapter, and the result is cast to MediaType2?, so the adapter must yield
                // that type for this key.
                3 -> type = ScalarEnumAdapter.threeIndexAdapter
                    .nullable().fromJson(reader, customScalarAdapters) as MediaType2?

                4 -> format = ScalarEnumAdapter.zeroIndexAdapter
                    .nullable().fromJson(reader, customScalarAdapters) as MediaFormat2?

                5 -> genre = EnumAdapter.twoIndexAdapter
                    .nullable().fromJson(reader, customScalarAdapters) as Genre?

                6 -> status =
                    ScalarEnumAdapter.twoIndexAdapter
                        .nullable().fromJson(reader, customScalarAdapters) as MediaStatus?

                7 -> episodes = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                // season is read as Level through EnumAdapter.oneIndexAdapter, the same adapter
                // toJson uses for it.
                8 -> season = EnumAdapter.oneIndexAdapter
                    .nullable().fromJson(reader, customScalarAdapters) as Level?

                9 -> seasonYear = NullableIntAdapter.fromJson(reader, customScalarAdapters)

                // studios and nextAiringEpisode are nested objects. obj() consumes their braces,
                // and nullable() lets the whole key be null.
                10 -> studios = PageNodesAdapter.obj().nullable()
                    .fromJson(reader, customScalarAdapters)

                11 -> nextAiringEpisode =
                    NextAiringEpisodeAdapter.obj().nullable()
                        .fromJson(reader, customScalarAdapters)

                12 -> averageScore = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                13 -> genres = NullableStringAdapter.list().nullable()
                    .fromJson(reader, customScalarAdapters)

                // startDate reuses FuzzyDateAdapter. A JSON null for the key gives a null
                // startDate, while an empty object {} gives StartDate(null, null, null).
                14 -> startDate = FuzzyDateAdapter.obj().nullable()
                    .fromJson(reader, customScalarAdapters)

                else -> return MediaDetails(
                    title = title,
                    description = description,
                    coverImage = coverImage,
                    type = type,
                    format = format,
                    source = genre,
                    status = status,
                    episodes = episodes,
                    season = season,
                    seasonYear = seasonYear,
                    studios = studios,
                    nextAiringEpisode = nextAiringEpisode,
                    averageScore = averageScore,
                    genres = genres as List<String>?,
                    startDate = startDate
                )
            }
        }
    }
}
