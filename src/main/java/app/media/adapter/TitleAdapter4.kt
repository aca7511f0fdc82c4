package app.media.adapter

import anilist.model.TitleRomajiEnglishCopy
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts TitleRomajiEnglishCopy; both title strings are optional.
 */
object TitleAdapter4 : Resolver {
    /**
     * Index 0 is "romaji" and 1 is "english"; the when branches in execute depend on this order.
     */
    private val TITLE_FIELDS = listOf("romaji", "english")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val title = value as TitleRomajiEnglishCopy
        writer.name("romaji")
        Adapters.stringAdapter.write(writer, customScalarAdapters, title.romaji)
        writer.name("english")
        Adapters.stringAdapter.write(writer, customScalarAdapters, title.english)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var romaji: String? = null
        var english: String? = null
        while (true) {
            // Any result other than 0 or 1 ends the object, and missing titles stay null.
            when (reader.readInto(TITLE_FIELDS)) {
                0 -> romaji = Adapters.stringAdapter.read(reader, customScalarAdapters)
                1 -> english = Adapters.stringAdapter.read(reader, customScalarAdapters)
                else -> return TitleRomajiEnglishCopy(romaji, english)
            }
        }
    }
}
