package app.media.adapter

import anilist.model.MediaTitle

object TitleAdapter : ub.a_2<MediaTitle> {
  val RESPONSE_NAMES: List<String> = listOf("romaji", "english")

  override fun g(reader: yb.e_2, customScalarAdapters: ub.h_2):
      MediaTitle {
    var romaji: String? = null
    var english: String? = null
    // The reader returns each matched name's index. Any other result ends the object, and fields
    // that are absent stay null.
    while (true) {
      when (reader.N(RESPONSE_NAMES)) {
        0 -> romaji = ub.c_2.d.g(reader, customScalarAdapters) as String?
        1 -> english = ub.c_2.d.g(reader, customScalarAdapters) as String?
        else -> break
      }
    }
    return MediaTitle(romaji, english)
  }

  override fun f(
    writer: yb.f_2,
    custom: ub.h_2,
    value: MediaTitle
  ) {
    writer.U("romaji")
    // The writer emits fields in the same order as RESPONSE_NAMES.
    val stringAdapter: ub.q_2 = ub.c_2.d
    stringAdapter.f(writer, custom, value.romaji)
    writer.U("english")
    stringAdapter.f(writer, custom, value.english)
  }
}
