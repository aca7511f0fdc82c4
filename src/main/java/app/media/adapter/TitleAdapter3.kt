package app.media.adapter

import anilist.model.TitlePair
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Maps a TitlePair to and from JSON with the "romaji" and "english" fields; both are optional
 * strings.
 */
object TitleAdapter3 : Resolver {
    val RESPONSE_NAMES: List<String> = listOf("romaji", "english")

    /**
     * Writes the fields in RESPONSE_NAMES order; a null title is passed on to StringAdapter as it
     * stands.
     */
    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        writer.name("romaji")
        Adapters.StringAdapter.process(writer, customScalarAdapters, (value as TitlePair).romaji)
        writer.name("english")
        Adapters.StringAdapter.process(writer, customScalarAdapters, value.english)
    }

    /**
     * Any field never seen stays null, and the loop ends as soon as readInto returns an index
     * outside RESPONSE_NAMES.
     */
    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var romaji: String? = null
        var english: String? = null
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                0 -> romaji = Adapters.StringAdapter.execute(
                    reader,
                    customScalarAdapters
                ) as String?
                1 -> english = Adapters.StringAdapter.execute(
                    reader,
                    customScalarAdapters
                ) as String?
                else -> return TitlePair(romaji, english)
            }
        }
    }
}
