package app.media.adapter

import anilist.model.TitleRomajiEnglish
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Same layout as TitleAdapter4 but builds TitleRomajiEnglish, a separate model type.
 */
object TitleVariantAdapter : Resolver {
    private val TITLE_VARIANT_FIELDS = listOf("romaji", "english")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        val title = value as TitleRomajiEnglish
        writer.name("romaji")
        Adapters.stringAdapter.write(writer, customScalarAdapters, title.romaji)
        writer.name("english")
        Adapters.stringAdapter.write(writer, customScalarAdapters, title.english)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var romaji: String? = null
        var english: String? = null
        while (true) {
            // Index 0 is "romaji", 1 is "english"; any other result returns with unread titles
            // left null.
            when (reader.readInto(TITLE_VARIANT_FIELDS)) {
                0 -> romaji = Adapters.stringAdapter.read(reader, customScalarAdapters)
                1 -> english = Adapters.stringAdapter.read(reader, customScalarAdapters)
                else -> return TitleRomajiEnglish(romaji, english)
            }
        }
    }
}
