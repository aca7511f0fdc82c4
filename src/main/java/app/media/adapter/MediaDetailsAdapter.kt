package app.media.adapter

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
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import adapters.EnumAdapter
import adapters.ScalarEnumAdapter
import json.JsonReader
import json.JsonWriter

/**
 * Converts MediaDetails to and from a flat JSON object with fifteen keys.
 */
object MediaDetailsAdapter : Resolver {

    /**
     * The list index is the branch number in execute, for example "studios" is 10 and "startDate"
     * is 14. Inserting a name shifts every branch after it.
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

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {

        value as MediaDetails
        writer.name("title")
        // Nested objects go through a nullable wrapper combined with notNull, the same pairing
        // execute uses when reading, so writing and reading stay symmetric.
        Adapters.nullable(ShortTitleAdapter, false).notNull()
            .process(writer, customScalarAdapters, value.title)

        writer.name("description")
        Adapters.stringAdapter.process(writer, customScalarAdapters, value.description)

        writer.name("coverImage")
        Adapters.nullable(CoverImageAdapter, false).notNull()
            .process(writer, customScalarAdapters, value.coverImage)

        writer.name("type")
        ScalarEnumAdapter.mediaTypeAdapter.notNull()
            .process(writer, customScalarAdapters, value.type)

        writer.name("format")
        ScalarEnumAdapter.mediaFormatAdapter.notNull()
            .process(writer, customScalarAdapters, value.format)

        // The JSON key "source" is written from value.source using the genre enum adapter.
        writer.name("source")
        EnumAdapter.genreAdapter.notNull()
            .process(writer, customScalarAdapters, value.source)

        writer.name("status")
        ScalarEnumAdapter.mediaStatusAdapter.notNull()
            .process(writer, customScalarAdapters, value.status)

        writer.name("episodes")
        Adapters.intAdapter.process(writer, customScalarAdapters, value.episodes)

        writer.name("season")
        EnumAdapter.levelAdapter.notNull()
            .process(writer, customScalarAdapters, value.season)

        writer.name("seasonYear")
        Adapters.intAdapter.process(writer, customScalarAdapters, value.seasonYear)


        writer.name("studios")
        Adapters.nullable(PageNodesAdapter, false).notNull()
            .process(writer, customScalarAdapters, value.studios)

        writer.name("nextAiringEpisode")
        Adapters.nullable(NextAiringEpisodeAdapter, false).notNull()
            .process(writer, customScalarAdapters, value.nextAiringEpisode)

        writer.name("averageScore")
        Adapters.intAdapter.process(writer, customScalarAdapters, value.averageScore)

        writer.name("genres")
        Adapters.list(Adapters.stringAdapter).notNull()
            .process(writer, customScalarAdapters, value.genres)

        writer.name("startDate")
        Adapters.nullable(FuzzyDateAdapter, false).notNull()
            .process(writer, customScalarAdapters, value.startDate)

    }

    /**
     * The suppression covers the cast of genres from List<String?> to List<String> in the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var title: TitleNames? = null
        var description: String? = null
        var coverImage: CoverImage? = null
        var type: MediaType2? = null
        var status: MediaStatus? = null
        // Holds the "source" key, branch 5, and is passed as source in the result.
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


        // Reads keys in any order until readInto reports no further matching name. Fields that
        // never appear stay null in MediaDetails.
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                0 -> title = Adapters.nullable(ShortTitleAdapter, false)
                    .notNull().execute(reader, customScalarAdapters)

                1 -> description = Adapters.stringAdapter.execute(reader, customScalarAdapters)
                2 -> coverImage = Adapters.nullable(CoverImageAdapter, false)
                    .notNull().execute(reader, customScalarAdapters)

                3 -> type = ScalarEnumAdapter.mediaTypeAdapter.notNull()
                    .execute(reader, customScalarAdapters)

                4 -> format = ScalarEnumAdapter.mediaFormatAdapter.notNull()
                    .execute(reader, customScalarAdapters)

                // Branch 5 reads "source" and stores it in genre.
                5 -> genre = EnumAdapter.genreAdapter.notNull()
                    .execute(reader, customScalarAdapters)

                6 -> status =
                    ScalarEnumAdapter.mediaStatusAdapter.notNull()
                        .execute(reader, customScalarAdapters)

                7 -> episodes = Adapters.intAdapter.execute(reader, customScalarAdapters)
                8 -> season = EnumAdapter.levelAdapter.notNull()
                    .execute(reader, customScalarAdapters)

                9 -> seasonYear = Adapters.intAdapter.execute(reader, customScalarAdapters)

                10 -> studios = Adapters.nullable(PageNodesAdapter, false).notNull()
                    .execute(reader, customScalarAdapters)

                11 -> nextAiringEpisode =
                    Adapters.nullable(NextAiringEpisodeAdapter, false)
                        .notNull().execute(reader, customScalarAdapters)

                12 -> averageScore = Adapters.intAdapter.execute(reader, customScalarAdapters)
                // The element adapter accepts null strings. The later cast only changes the static
                // type and does not check the elements.
                13 -> genres = Adapters.list(Adapters.stringAdapter)
                    .notNull().execute(reader, customScalarAdapters)

                14 -> startDate = Adapters.nullable(FuzzyDateAdapter, false)
                    .notNull().execute(reader, customScalarAdapters)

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
