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

abstract class EpisodeCheckFieldsAdapter() : a_2<EpisodeCheckFields> {
    companion object {
        /**
         * Branch indexes in read follow this order, so any edit here must renumber the when
         * branches to match.
         */
        private val RESPONSE_NAMES: List<String> = listOf("id", "idMal", "title", "type", "format", "status", "episodes", "nextAiringEpisode", "relations")

        /**
         * Every key is written even when its value is null, so output always has all nine fields.
         */
        fun write(writer: f_2, customScalarAdapters: h_2, value: EpisodeCheckFields) {
            writer.U("id")
            c_2.b.f(writer, customScalarAdapters, value.id)
            writer.U("idMal")
            c_2.e.f(writer, customScalarAdapters, value.idMal)
            writer.U("title")
            c_2.b(c_2.c(TitleAdapter, false)).f(writer, customScalarAdapters, value.title)
            writer.U("type")
            // Type, format and status each use a different enum adapter; the pairing must match
            // read exactly or values decode into the wrong enum.
            c_2.b(ScalarEnumAdapter.threeIndexAdapter).f(writer, customScalarAdapters, value.type)
            writer.U("format")
            c_2.b(ScalarEnumAdapter.zeroIndexAdapter).f(writer, customScalarAdapters, value.format)
            writer.U("status")
            c_2.b(ScalarEnumAdapter.twoIndexAdapter).f(writer, customScalarAdapters, value.status)
            writer.U("episodes")
            c_2.e.f(writer, customScalarAdapters, value.episodes)
            writer.U("nextAiringEpisode")
            c_2.b(c_2.c(NextAiringEpisodeAdapter, false)).f(writer, customScalarAdapters, value.nextAiringEpisode)
            writer.U("relations")
            c_2.b(c_2.c(RelationConnectionAdapter, false)).f(writer, customScalarAdapters, value.relations)
        }

        /**
         * Fields may arrive in any order and unknown keys end the loop; missing optional fields
         * stay null.
         */
        fun read(reader: e_2, customScalarAdapters: h_2): EpisodeCheckFields {
            var id_: Int? = null
            var idMal_: Int? = null
            var title_: Title? = null
            var type_: MediaType2? = null
            var format_: MediaFormat2? = null
            var status_: MediaStatus? = null
            var episodes_: Int? = null
            var nextAiringEpisode_: NextAiringEpisode? = null
            var relations_: RelationConnection? = null
            while (true) {
                when (reader.N(EpisodeCheckFieldsAdapter.RESPONSE_NAMES)) {
                    0 -> id_ = c_2.b.g(reader, customScalarAdapters)
                    1 -> idMal_ = c_2.e.g(reader, customScalarAdapters)
                    2 -> title_ = c_2.b(c_2.c(TitleAdapter, false)).g(reader, customScalarAdapters)
                    3 -> type_ = c_2.b(ScalarEnumAdapter.threeIndexAdapter).g(reader, customScalarAdapters)
                    4 -> format_ = c_2.b(ScalarEnumAdapter.zeroIndexAdapter).g(reader, customScalarAdapters)
                    5 -> status_ = c_2.b(ScalarEnumAdapter.twoIndexAdapter).g(reader, customScalarAdapters)
                    6 -> episodes_ = c_2.e.g(reader, customScalarAdapters)
                    7 -> nextAiringEpisode_ = c_2.b(c_2.c(NextAiringEpisodeAdapter, false)).g(reader, customScalarAdapters)
                    8 -> relations_ = c_2.b(c_2.c(RelationConnectionAdapter, false)).g(reader, customScalarAdapters)
                    else -> break
                }
            }
            // id has no default, so a response without it fails here rather than producing a
            // record with a made-up id.
            return EpisodeCheckFields(id_ ?: d_2.V(reader, "id"), idMal_, title_, type_, format_, status_, episodes_, nextAiringEpisode_, relations_)
        }
    }
}
