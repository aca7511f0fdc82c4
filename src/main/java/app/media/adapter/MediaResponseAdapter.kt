package app.media.adapter

import anilist.model.MediaResponse
import anilist.model.MediaDetails2

object MediaResponseAdapter : ub.a_2<MediaResponse> {
    val RESPONSE_NAMES: List<String> = listOf(
        "Media"
    )

    override fun f(
        writer: yb.f_2,
        customScalarAdapters: ub.h_2,
        value: MediaResponse
    ) {
        writer.U("Media")
        // The value is written through a nullable, non-fragment wrapper of MediaAdapter.
        ub.c_2.b(ub.c_2.c(MediaAdapter, false)).f(writer, customScalarAdapters, value.media)
    }

    override fun g(reader: yb.e_2, customScalarAdapters: ub.h_2): MediaResponse {
        var media: MediaDetails2? = null

        // The loop keeps reading while the next name is "Media". It stops on any other name or at
        // the end of the object, and media stays null if the field is absent.
        while (reader.N(RESPONSE_NAMES) == 0) {
            media = ub.c_2.b(ub.c_2.c(MediaAdapter, false)).g(reader, customScalarAdapters) as MediaDetails2?
        }
        return MediaResponse(media)
    }
}
