package app.airing

import qj.d_2
import app.graphql.a_2
import app.graphql.c_2
import app.graphql.h_2
import json.e_2
import json.f_2

/**
 * This handles the legacy airing record nested inside relation nodes, separate from the top-level
 * next airing episode.
 */
object AiringEpisodeAdapter : a_2<NextAiringEpisodeLegacy> {
    private val RESPONSE_NAMES: List<String> = listOf("episode")

    override fun g(reader: e_2, customScalarAdapters: h_2): NextAiringEpisodeLegacy {
        var episode_: Int? = null
        while (true) {
            when (reader.N(RESPONSE_NAMES)) {
                0 -> episode_ = c_2.b.g(reader, customScalarAdapters)
                else -> break
            }
        }
        // episode is required; if it is absent the read fails instead of defaulting to zero.
        return NextAiringEpisodeLegacy(episode_ ?: d_2.V(reader, "episode"))
    }

    override fun f(writer: f_2, customScalarAdapters: h_2, value: NextAiringEpisodeLegacy) {
        writer.U("episode")
        c_2.b.f(writer, customScalarAdapters, value.episode)
    }
}
