package app.media.adapter

import anilist.model.TitleWithNative
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Converts TitleWithNative to and from a JSON object with the keys "romaji", "english" and
 * "native".
 */
object TitleAdapter2: Resolver{
    /**
     * The index of each name is the branch number in execute, so reordering this list changes
     * which field each value is stored in.
     */
    val RESPONSE_NAMES = listOf("romaji", "english", "native")
    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        value as TitleWithNative
        writer.name("romaji")
        Adapters.stringAdapter.process(writer, customScalarAdapters, value.romaji)
        writer.name("english")
        Adapters.stringAdapter.process(writer, customScalarAdapters, value.english)
        writer.name("native")
        // The model property is nativeTitle but the JSON key is "native".
        Adapters.stringAdapter.process(writer, customScalarAdapters, value.nativeTitle)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var romaji: String? = null
        var english: String? = null
        var nativeTitle: String? = null


        // Loops until readInto returns an index outside 0..2, then builds the result; any key
        // absent from the input stays null.
        while (true) {
            when (reader.readInto(RESPONSE_NAMES)) {
                0 -> romaji = Adapters.stringAdapter.execute(reader, customScalarAdapters)
                1 -> english = Adapters.stringAdapter.execute(reader, customScalarAdapters)
                2 -> nativeTitle = Adapters.stringAdapter.execute(reader, customScalarAdapters)
                else -> return TitleWithNative(
                    romaji = romaji,
                    english = english,
                    nativeTitle = nativeTitle
                )
            }
        }
    }
}
