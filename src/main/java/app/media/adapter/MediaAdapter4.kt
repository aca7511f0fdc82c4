package app.media.adapter

import adapters.ScalarEnumAdapter
import anilist.model.CoverImage4
import anilist.model.Media2
import anilist.model.MediaTitle
import app.empty.MediaStatus
import app.empty.MediaType2
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import app.util.JsonIds
import json.JsonReader
import json.JsonWriter

/**
 * Maps Media2. Only id is required; every other field may be null or absent.
 */
object MediaAdapter4 : Resolver<Media2> {
    /**
     * Each index in execute's when must match its position in this list, so adding or reordering
     * names means renumbering the branches.
     */
    val RESPONSE_NAMES: List<String> =
        listOf("id", "title", "description", "type", "status", "episodes", "coverImage", "averageScore", "genres")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Media2) {
        writer.name("id")
        Adapters.intAdapter.process(writer, customScalarAdapters, value.id)

        writer.name("title")
        Adapters.nullable(Adapters.obj(TitleAdapter, false)).process(writer, customScalarAdapters, value.title)
        writer.name("description")
        // Description uses the plain string adapter with no nullable wrapper, but it is read back
        // as String? on the other side.
        Adapters.stringAdapter.process(writer, customScalarAdapters, value.description)
        writer.name("type")
        // Type uses the three-index scalar enum adapter and status uses the two-index one; these
        // pairings must match the same calls in execute.
        Adapters.nullable(ScalarEnumAdapter.threeIndexAdapter).process(writer, customScalarAdapters, value.type)
        writer.name("status")
        Adapters.nullable(ScalarEnumAdapter.twoIndexAdapter).process(writer, customScalarAdapters, value.status)
        writer.name("episodes")
        Adapters.optionalIntAdapter.process(writer, customScalarAdapters, value.episodes)
        writer.name("coverImage")
        Adapters.nullable(Adapters.obj(CoverImageAdapter3, false)).process(writer, customScalarAdapters, value.coverImage)
        writer.name("averageScore")
        Adapters.optionalIntAdapter.process(writer, customScalarAdapters, value.averageScore)
        writer.name("genres")
        Adapters.nullable(Adapters.list(Adapters.stringAdapter)).process(writer, customScalarAdapters, value.genres)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Media2 {
        var id: Int? = null
        var title: MediaTitle? = null
        var description: String? = null
        var type: MediaType2? = null
        var status: MediaStatus? = null
        var episodes: Int? = null
        var coverImage: CoverImage4? = null
        var averageScore: Int? = null
        var genres: List<String>? = null

        // Fields may arrive in any order; an unlisted name ends the loop.
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                0 -> id = Adapters.intAdapter.execute(reader, customScalarAdapters) as Int
                1 -> title = Adapters.nullable(Adapters.obj(TitleAdapter, false)).execute(reader, customScalarAdapters) as MediaTitle?
                2 -> description = Adapters.stringAdapter.execute(reader, customScalarAdapters) as String?
                3 -> type = Adapters.nullable(ScalarEnumAdapter.threeIndexAdapter).execute(reader, customScalarAdapters) as MediaType2?
                4 -> status = Adapters.nullable(ScalarEnumAdapter.twoIndexAdapter).execute(reader, customScalarAdapters) as MediaStatus?
                5 -> episodes = Adapters.optionalIntAdapter.execute(reader, customScalarAdapters) as Int?
                6 -> coverImage = Adapters.nullable(Adapters.obj(CoverImageAdapter3, false)).execute(reader, customScalarAdapters) as CoverImage4?
                7 -> averageScore = Adapters.optionalIntAdapter.execute(reader, customScalarAdapters) as Int?
                8 -> genres = Adapters.nullable(Adapters.list(Adapters.stringAdapter)).execute(reader, customScalarAdapters) as List<String>?
                else -> break
            }
        }

        // A missing id goes to JsonIds.missingField; fields that never appeared stay null.
        return Media2(
            id = id ?: JsonIds.missingField(reader, "id"),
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
