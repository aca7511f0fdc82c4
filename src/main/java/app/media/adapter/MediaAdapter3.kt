package app.media.adapter

import adapters.ScalarEnumAdapter
import anilist.model.CoverImageLarge
import anilist.model.MediaItem
import anilist.model.TitleRomajiEnglishCopy
import app.empty.MediaStatus
import app.empty.MediaType2
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter
import util.JsonIds

/**
 * Converts a MediaItem to and from its JSON object; field names and their order are fixed by
 * MEDIA_FIELDS.
 */
object MediaAdapter3 : Resolver {
    /**
     * readInto returns the position of the matched name in this list, so the order here must match
     * the when branches in execute, e.g. "type" is 3.
     */
    private val MEDIA_FIELDS = listOf("id", "title", "description", "type", "status", "episodes", "coverImage", "averageScore", "genres")

    /**
     * Writes all nine fields in list order; value must be a MediaItem, or the cast throws
     * ClassCastException.
     */
    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val media = value as MediaItem
        writer.name("id")
        Adapters.intAdapter.write(writer, customScalarAdapters, media.id)
        writer.name("title")
        Adapters.nullable(Adapters.resolve(TitleAdapter4, false)).write(writer, customScalarAdapters, media.title)
        writer.name("description")
        Adapters.stringAdapter.write(writer, customScalarAdapters, media.description)
        writer.name("type")
        Adapters.nullable(ScalarEnumAdapter.threeIndexAdapter).write(writer, customScalarAdapters, media.type)
        writer.name("status")
        Adapters.nullable(ScalarEnumAdapter.twoIndexAdapter).write(writer, customScalarAdapters, media.status)
        writer.name("episodes")
        Adapters.optionalIntAdapter.write(writer, customScalarAdapters, media.episodes)
        writer.name("coverImage")
        Adapters.nullable(Adapters.resolve(CoverImageLargeAdapter, false)).write(writer, customScalarAdapters, media.coverImage)
        writer.name("averageScore")
        Adapters.optionalIntAdapter.write(writer, customScalarAdapters, media.averageScore)
        writer.name("genres")
        Adapters.nullable(Adapters.list(Adapters.stringAdapter)).write(writer, customScalarAdapters, media.genres)
    }

    /**
     * Fields may arrive in any order; each one read overwrites the earlier value, so a repeated
     * key keeps its last value.
     */
    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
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
            when (reader.readInto(MEDIA_FIELDS)) {
                // id is the one field required here; its cast to Int assumes intAdapter never
                // yields null.
                0 -> id = Adapters.intAdapter.read(reader, customScalarAdapters) as Int
                1 -> title = Adapters.nullable(Adapters.resolve(TitleAdapter4, false)).read(reader, customScalarAdapters)
                2 -> description = Adapters.stringAdapter.read(reader, customScalarAdapters)
                3 -> type = Adapters.nullable(ScalarEnumAdapter.threeIndexAdapter).read(reader, customScalarAdapters)
                4 -> status = Adapters.nullable(ScalarEnumAdapter.twoIndexAdapter).read(reader, customScalarAdapters)
                5 -> episodes = Adapters.optionalIntAdapter.read(reader, customScalarAdapters)
                6 -> coverImage = Adapters.nullable(Adapters.resolve(CoverImageLargeAdapter, false)).read(reader, customScalarAdapters)
                7 -> averageScore = Adapters.optionalIntAdapter.read(reader, customScalarAdapters)
                8 -> genres = Adapters.nullable(Adapters.list(Adapters.stringAdapter)).read(reader, customScalarAdapters)
                else -> {
                    // Fails the parse when the object had no id, before a MediaItem is built.
                    id ?: JsonIds.missingField(reader, "id")
                    return MediaItem(id, title, description, type, status, episodes, coverImage, averageScore, genres)
                }
            }
        }
    }
}
