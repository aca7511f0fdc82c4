package app.media.adapter

import anilist.model.MediaIdentity
import anilist.model.TitleWithNative

object MediaIdAdapter : ub.a_2<MediaIdentity> {
  /**
   * Only id is required. idMal and title may be absent.
   */
  val RESPONSE_NAMES: List<String> = listOf("id", "idMal", "title")

  override fun g(reader: yb.e_2, customScalarAdapters: ub.h_2):
      MediaIdentity {
    var id: Int? = null
    var idMal: Int? = null
    var title: TitleWithNative? = null
    while (true) {
      when (reader.N(RESPONSE_NAMES)) {
        0 -> id = ub.c_2.b.g(reader, customScalarAdapters) as Int?
        1 -> idMal = ub.c_2.e.g(reader, customScalarAdapters) as Int?
        2 -> title =
            ub.c_2.b(ub.c_2.c(TitleWithNativeAdapter, false)).g(reader, customScalarAdapters) as TitleWithNative?
        else -> break
      }
    }
    // This check comes after the loop, so id can appear anywhere among the fields.
    if (id == null) {
      qj.d_2.V(reader, "id")
    }
    return MediaIdentity(id, idMal, title)
  }

  override fun f(
    writer: yb.f_2,
    custom: ub.h_2,
    value: MediaIdentity
  ) {
    writer.U("id")
    val intAdapter: ub.b_2 = ub.c_2.b
    // Writes the id and then the "idMal" name.
    kotlin.collections.e_2.h(value.id, intAdapter, writer, custom, "idMal")
    // idMal is optional and therefore goes through the nullable int adapter.
    ub.c_2.e.f(writer, custom, value.idMal)
    writer.U("title")
    ub.c_2.b(ub.c_2.c(TitleWithNativeAdapter, false)).f(writer, custom, value.title)
  }
}
