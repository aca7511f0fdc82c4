package app.media.adapter

import anilist.model.MediaQuery
import anilist.model.MediaIdentity

object MediaQueryAdapter : ub.a_2<MediaQuery> {
  val RESPONSE_NAMES: List<String> = listOf("Media")

  override fun g(reader: yb.e_2, customScalarAdapters: ub.h_2):
      MediaQuery {
    var media: MediaIdentity? = null
    // The labelled break leaves the while loop rather than the when.
    loop@ while (true) {
      when (reader.N(RESPONSE_NAMES)) {
        0 -> media =
            ub.c_2.b(ub.c_2.c(MediaIdAdapter, false)).g(reader, customScalarAdapters) as MediaIdentity?
        else -> break@loop
      }
    }
    return MediaQuery(media)
  }

  override fun f(
    writer: yb.f_2,
    custom: ub.h_2,
    value: MediaQuery
  ) {
    writer.U("Media")
    // The media field may be null when written, because the adapter wraps it for nullability.
    ub.c_2.b(ub.c_2.c(MediaIdAdapter, false)).f(writer, custom, value.media)
  }
}
