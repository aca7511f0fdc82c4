package app.media.adapter

import anilist.model.CoverImage2
import anilist.model.MediaRecommendation
import anilist.model.TitleRomajiEnglish
import app.empty.MediaStatus
import app.empty.MediaType2
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import adapters.ScalarEnumAdapter
import json.JsonIds
import json.JsonReader
import json.JsonWriter

/**
 * Maps MediaRecommendation with nine fields. The indices 0 to 8 in execute follow the order of
 * RESPONSE_NAMES exactly.
 */
object MediaAdapter2 : Resolver {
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

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        writer.name("id")
        // Writes id with IntAdapter, then emits the "title" name, so the title object is written
        // straight after it.
        kotlin.collections.e_2.h((value as MediaRecommendation).id, Adapters.IntAdapter, writer, customScalarAdapters, "title")
        Adapters.nonNull(Adapters.objectAdapter(TitleVariantAdapter, false))
            .process(writer, customScalarAdapters, value.title)
        writer.name("description")
        Adapters.StringAdapter.process(writer, customScalarAdapters, value.description)
        writer.name("type")
        // Type and status go through different enum adapters, and both wrap them as non-null.
        Adapters.nonNull(ScalarEnumAdapter.threeIndexAdapter)
            .process(writer, customScalarAdapters, value.type)
        writer.name("status")
        Adapters.nonNull(ScalarEnumAdapter.twoIndexAdapter)
            .process(writer, customScalarAdapters, value.status)
        writer.name("episodes")
        // Episodes and averageScore use OptionalIntAdapter, so both may be null, while id uses the
        // plain IntAdapter.
        Adapters.OptionalIntAdapter.process(writer, customScalarAdapters, value.episodes)
        writer.name("coverImage")
        Adapters.nonNull(Adapters.objectAdapter(CoverImageAdapter2, false))
            .process(writer, customScalarAdapters, value.coverImage)
        writer.name("averageScore")
        Adapters.OptionalIntAdapter.process(writer, customScalarAdapters, value.averageScore)
        writer.name("genres")
        // Genres are required as a list, but each element is a nullable string.
        Adapters.nonNull(Adapters.listAdapter(Adapters.StringAdapter))
            .process(writer, customScalarAdapters, value.genres)
    }

    /**
     * Every field starts null so that fields may arrive in any order and any order is accepted.
     */
    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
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
            when (reader.readInto(RESPONSE_NAMES)) {
                0 -> id = Adapters.IntAdapter.execute(reader, customScalarAdapters) as Int?
                1 -> title = Adapters.nonNull(Adapters.objectAdapter(TitleVariantAdapter, false))
                    .execute(reader, customScalarAdapters) as TitleRomajiEnglish?
                2 -> description = Adapters.StringAdapter.execute(reader, customScalarAdapters) as String?
                3 -> type = Adapters.nonNull(ScalarEnumAdapter.threeIndexAdapter)
                    .execute(reader, customScalarAdapters) as MediaType2?
                4 -> status = Adapters.nonNull(ScalarEnumAdapter.twoIndexAdapter)
                    .execute(reader, customScalarAdapters) as MediaStatus?
                5 -> episodes = Adapters.OptionalIntAdapter.execute(reader, customScalarAdapters) as Int?
                6 -> coverImage = Adapters.nonNull(Adapters.objectAdapter(CoverImageAdapter2, false))
                    .execute(reader, customScalarAdapters) as CoverImage2?
                7 -> averageScore = Adapters.OptionalIntAdapter.execute(reader, customScalarAdapters) as Int?
                8 -> genres = Adapters.nonNull(Adapters.listAdapter(Adapters.StringAdapter))
                    .execute(reader, customScalarAdapters) as List<String?>?
                else -> {
                    // Only id is checked for absence; any other field that never appears reaches
                    // MediaRecommendation as null.
                    if (id == null) JsonIds.missingField(reader, "id")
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
