package app.airing

import app.graphql.a_2
import app.graphql.c_2
import app.graphql.h_2
import json.e_2
import json.f_2

/**
 * Both title fields are optional strings; an empty object gives a Title with two nulls.
 */
object TitleAdapter : a_2<Title> {
    private val RESPONSE_NAMES: List<String> = listOf("romaji", "english")

    override fun g(reader: e_2, customScalarAdapters: h_2): Title {
        var romaji_: String? = null
        var english_: String? = null
        while (true) {
            when (reader.N(RESPONSE_NAMES)) {
                // Both keys share the same nullable string adapter, so null and absent read the
                // same way.
                0 -> romaji_ = c_2.d.g(reader, customScalarAdapters)
                1 -> english_ = c_2.d.g(reader, customScalarAdapters)
                else -> break
            }
        }
        return Title(romaji_, english_)
    }

    /**
     * Writes both keys even when null, so output always contains romaji and english.
     */
    override fun f(writer: f_2, customScalarAdapters: h_2, value: Title) {
        writer.U("romaji")
        c_2.d.f(writer, customScalarAdapters, value.romaji)
        writer.U("english")
        c_2.d.f(writer, customScalarAdapters, value.english)
    }
}
