package app.media.adapter

import anilist.model.TitleRomajiEnglish2
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts TitleRomajiEnglish2 with the keys "romaji" and "english"; both are optional strings.
 */
object RomajiEnglishTitleAdapter: Resolver{
    val  RESPONSE_NAMES = listOf("romaji", "english")
    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        value as TitleRomajiEnglish2
        writer.name("romaji")
        Adapters.stringAdapter.process(writer, customScalarAdapters, value.romaji)
        writer.name("english")
        Adapters.stringAdapter.process(writer, customScalarAdapters, value.english)
    }

    /**
     * The return type is Any? but every path returns a new TitleRomajiEnglish2.
     */
    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any? {
        var romaji: String? = null
        var english: String? = null
        // Either key may be absent, in which case that field stays null.
        while (true){
            when(reader.readInto(RESPONSE_NAMES)){

                0 -> romaji = Adapters.stringAdapter.execute(reader, customScalarAdapters)
                1 -> english = Adapters.stringAdapter.execute(reader, customScalarAdapters)
                else -> return TitleRomajiEnglish2(
                    romaji = romaji,
                    english = english

                )
            }
        }
    }
}
