package app.airing

import qj.d_2
import app.graphql.a_2
import app.graphql.c_2
import app.graphql.h_2
import json.e_2
import json.f_2

/**
 * Used for the top-level next airing episode; episode must be present and non-null.
 */
object NextAiringEpisodeAdapter : a_2<NextAiringEpisode> {
    private val RESPONSE_NAMES: List<String> = listOf("episode")

    override fun g(reader: e_2, customScalarAdapters: h_2): NextAiringEpisode {
        var episode_: Int? = null
        while (true) {
            when (reader.N(RESPONSE_NAMES)) {
                0 -> episode_ = c_2.b.g(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing episode fails the read rather than yielding a default, so callers never see a
        // placeholder number.
        return NextAiringEpisode(episode_ ?: d_2.V(reader, "episode"))
    }

    override fun f(writer: f_2, customScalarAdapters: h_2, value: NextAiringEpisode) {
        writer.U("episode")
        c_2.b.f(writer, customScalarAdapters, value.episode)
    }
}
