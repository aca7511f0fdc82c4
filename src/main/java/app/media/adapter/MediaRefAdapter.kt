package app.media.adapter

import anilist.model.MediaDetails
import anilist.model.MediaRef

object MediaRefAdapter : ub.a_2<MediaRef> {
  /**
   * This wraps a single optional "Media" object.
   */
  val RESPONSE_NAMES: List<String> = listOf("Media")

  override fun g(reader: yb.e_2, customScalarAdapters: ub.h_2):
      MediaRef {
    var media: MediaDetails? = null
    // Any name other than "Media" ends the read, and media then stays null.
    loop@ while (true) {
      when (reader.N(RESPONSE_NAMES)) {
        0 -> media =
            ub.c_2.b(ub.c_2.c(MediaDetailsAdapter, false)).g(reader, customScalarAdapters) as MediaDetails?
        else -> break@loop
      }
    }
    return MediaRef(media)
  }

  override fun f(
    writer: yb.f_2,
    custom: ub.h_2,
    value: MediaRef
  ) {
    writer.U("Media")
    // The writer uses the same nullable MediaDetailsAdapter wrapper as the reader.
    ub.c_2.b(ub.c_2.c(MediaDetailsAdapter, false)).f(writer, custom, value.media)
  }
}
