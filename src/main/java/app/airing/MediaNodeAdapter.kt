package app.airing

import adapters.ScalarEnumAdapter
import app.empty.MediaFormat2
import app.empty.MediaStatus
import app.empty.MediaType2
import qj.d_2
import app.graphql.a_2
import app.graphql.c_2
import app.graphql.h_2
import json.e_2
import json.f_2

/**
 * Nodes inside relation edges; same enum adapter pairing as the top-level fields, but airing data
 * uses the legacy type.
 */
object MediaNodeAdapter : a_2<MediaNode> {
    private val RESPONSE_NAMES: List<String> = listOf("id", "type", "format", "status", "episodes", "nextAiringEpisode")

    override fun g(reader: e_2, customScalarAdapters: h_2): MediaNode {
        var id_: Int? = null
        var type_: MediaType2? = null
        var format_: MediaFormat2? = null
        var status_: MediaStatus? = null
        var episodes_: Int? = null
        var nextAiringEpisode_: NextAiringEpisodeLegacy? = null
        while (true) {
            when (reader.N(RESPONSE_NAMES)) {
                0 -> id_ = c_2.b.g(reader, customScalarAdapters)
                // Type uses the three-index adapter, format zero and status two; swapping them
                // would map values into the wrong enum.
                1 -> type_ = c_2.b(ScalarEnumAdapter.threeIndexAdapter).g(reader, customScalarAdapters)
                2 -> format_ = c_2.b(ScalarEnumAdapter.zeroIndexAdapter).g(reader, customScalarAdapters)
                3 -> status_ = c_2.b(ScalarEnumAdapter.twoIndexAdapter).g(reader, customScalarAdapters)
                4 -> episodes_ = c_2.e.g(reader, customScalarAdapters)
                // The nested airing record goes through AiringEpisodeAdapter, so its episode is
                // required whenever the object itself is present.
                5 -> nextAiringEpisode_ = c_2.b(c_2.c(AiringEpisodeAdapter, false)).g(reader, customScalarAdapters)
                else -> break
            }
        }
        // id is the only required field; a node missing it fails the whole read.
        return MediaNode(id_ ?: d_2.V(reader, "id"), type_, format_, status_, episodes_, nextAiringEpisode_)
    }

    /**
     * Writes all six keys, nulls included, in RESPONSE_NAMES order.
     */
    override fun f(writer: f_2, customScalarAdapters: h_2, value: MediaNode) {
        writer.U("id")
        c_2.b.f(writer, customScalarAdapters, value.id)
        writer.U("type")
        c_2.b(ScalarEnumAdapter.threeIndexAdapter).f(writer, customScalarAdapters, value.type)
        writer.U("format")
        c_2.b(ScalarEnumAdapter.zeroIndexAdapter).f(writer, customScalarAdapters, value.format)
        writer.U("status")
        c_2.b(ScalarEnumAdapter.twoIndexAdapter).f(writer, customScalarAdapters, value.status)
        writer.U("episodes")
        c_2.e.f(writer, customScalarAdapters, value.episodes)
        writer.U("nextAiringEpisode")
        c_2.b(c_2.c(AiringEpisodeAdapter, false)).f(writer, customScalarAdapters, value.nextAiringEpisode)
    }
}
