package app.media.adapter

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
import app.media.enumadapter.MediaEnumAdapter
import app.media.enumadapter.SourceSeasonAdapter

object MediaAdapter : ub.a_2<MediaDetails2> {
    /**
     * The read loop matches fields by their index in this list. Reordering it or inserting names
     * would shift the when branches in g().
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

    override fun f(
        writer: yb.f_2,
        customScalarAdapters: ub.h_2,
        value: MediaDetails2
    ) {
        writer.U("id")
        // Unlike the nullable adapter below, this one is used for the required id.
        val intAdapter: ub.b_2 = ub.c_2.b
        // Writes the id and then the "title" name.
        kotlin.collections.e_2.h(value.id, intAdapter, writer, customScalarAdapters, "title")
        ub.c_2.b(ub.c_2.c(RomajiEnglishTitleAdapter, false)).f(writer, customScalarAdapters, value.title)
        writer.U("description")
        val stringAdapter: ub.q_2 = ub.c_2.d
        stringAdapter.f(writer, customScalarAdapters, value.description)
        writer.U("type")
        ub.c_2.b(MediaEnumAdapter.type).f(writer, customScalarAdapters, value.type)
        writer.U("format")
        ub.c_2.b(MediaEnumAdapter.format).f(writer, customScalarAdapters, value.format)
        writer.U("source")
        ub.c_2.b(SourceSeasonAdapter.source).f(writer, customScalarAdapters, value.source)
        writer.U("status")
        ub.c_2.b(MediaEnumAdapter.status).f(writer, customScalarAdapters, value.status)
        writer.U("episodes")
        val nullableIntAdapter: ub.q_2 = ub.c_2.e
        nullableIntAdapter.f(writer, customScalarAdapters, value.episodes)
        writer.U("season")
        ub.c_2.b(SourceSeasonAdapter.season).f(writer, customScalarAdapters, value.season)
        writer.U("seasonYear")
        nullableIntAdapter.f(writer, customScalarAdapters, value.seasonYear)
        writer.U("startDate")
        ub.c_2.b(ub.c_2.c(FuzzyDateInputAdapter, false)).f(writer, customScalarAdapters, value.startDate)
        writer.U("studios")
        ub.c_2.b(ub.c_2.c(NodesAdapter, false)).f(writer, customScalarAdapters, value.studios)
        writer.U("coverImage")
        ub.c_2.b(ub.c_2.c(CoverAdapter, false)).f(writer, customScalarAdapters, value.coverImage)
        writer.U("averageScore")
        nullableIntAdapter.f(writer, customScalarAdapters, value.averageScore)
        writer.U("genres")
        // Genres is a nullable list whose elements may also be null.
        ub.c_2.b(ub.c_2.a(stringAdapter)).f(writer, customScalarAdapters, value.genres)
    }

    override fun g(reader: yb.e_2, customScalarAdapters: ub.h_2): MediaDetails2 {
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

        // Fields may arrive in any order. Repeated names simply overwrite the earlier value.
        while (true) {
            when (reader.N(RESPONSE_NAMES)) {
                // The id is read with the required-int adapter, while episodes, seasonYear and
                // averageScore use the nullable one.
                0 -> id = ub.c_2.b.g(reader, customScalarAdapters) as Int?
                1 -> title = ub.c_2.b(ub.c_2.c(RomajiEnglishTitleAdapter, false)).g(reader, customScalarAdapters) as TitleRomajiEnglish2?
                2 -> description = ub.c_2.d.g(reader, customScalarAdapters) as String?
                3 -> type = ub.c_2.b(MediaEnumAdapter.type).g(reader, customScalarAdapters) as MediaType2?
                4 -> format = ub.c_2.b(MediaEnumAdapter.format).g(reader, customScalarAdapters) as MediaFormat2?
                5 -> source = ub.c_2.b(SourceSeasonAdapter.source).g(reader, customScalarAdapters) as Genre?
                6 -> status = ub.c_2.b(MediaEnumAdapter.status).g(reader, customScalarAdapters) as MediaStatus?
                7 -> episodes = ub.c_2.e.g(reader, customScalarAdapters) as Int?
                8 -> season = ub.c_2.b(SourceSeasonAdapter.season).g(reader, customScalarAdapters) as Level?
                9 -> seasonYear = ub.c_2.e.g(reader, customScalarAdapters) as Int?
                10 -> startDate = ub.c_2.b(ub.c_2.c(FuzzyDateInputAdapter, false)).g(reader, customScalarAdapters) as StartDate2?
                11 -> studios = ub.c_2.b(ub.c_2.c(NodesAdapter, false)).g(reader, customScalarAdapters) as NodesWrapper?
                12 -> coverImage = ub.c_2.b(ub.c_2.c(CoverAdapter, false)).g(reader, customScalarAdapters) as CoverData?
                13 -> averageScore = ub.c_2.e.g(reader, customScalarAdapters) as Int?

                14 -> genres = ub.c_2.b(ub.c_2.a(ub.c_2.d)).g(reader, customScalarAdapters) as List<String?>?
                else -> {
                    // A missing id is reported through qj.d_2.V before the object is built.
                    if (id == null) {
                        qj.d_2.V(reader, "id")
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
