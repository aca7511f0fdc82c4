package app.media.adapter

import anilist.model.CoverImage

object CoverImageAdapter : ub.a_2<CoverImage> {
  /**
   * Both URLs are optional and written in this order.
   */
  val RESPONSE_NAMES: List<String> = listOf("extraLarge", "large")

  override fun g(reader: yb.e_2, customScalarAdapters: ub.h_2):
      CoverImage {
    var extraLarge: String? = null
    var large: String? = null
    // An unknown or absent field ends the loop, leaving the remaining URLs null.
    while (true) {
      when (reader.N(RESPONSE_NAMES)) {
        0 -> extraLarge = ub.c_2.d.g(reader, customScalarAdapters) as String?
        1 -> large = ub.c_2.d.g(reader, customScalarAdapters) as String?
        else -> break
      }
    }
    return CoverImage(extraLarge, large)
  }

  override fun f(
    writer: yb.f_2,
    custom: ub.h_2,
    value: CoverImage
  ) {
    writer.U("extraLarge")
    val stringAdapter: ub.q_2 = ub.c_2.d
    // Null URLs are passed straight to the nullable string adapter.
    stringAdapter.f(writer, custom, value.extraLarge)
    writer.U("large")
    stringAdapter.f(writer, custom, value.large)
  }
}
