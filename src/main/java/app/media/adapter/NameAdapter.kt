package app.media.adapter

import anilist.model.Node2

object NameAdapter : ub.a_2<Node2> {
  /**
   * The name field is required and read with the non-null string adapter.
   */
  val RESPONSE_NAMES: List<String> = listOf("name")

  override fun g(reader: yb.e_2, customScalarAdapters: ub.h_2):
      Node2 {
    var name: String? = null
    loop@ while (true) {
      when (reader.N(RESPONSE_NAMES)) {
        0 -> name = ub.c_2.a.g(reader, customScalarAdapters) as String?
        else -> break@loop
      }
    }
    // A missing name is reported through qj.d_2.V before the Node2 is created.
    if (name == null) {
      qj.d_2.V(reader, "name")
    }
    return Node2(name)
  }

  override fun f(
    writer: yb.f_2,
    custom: ub.h_2,
    value: Node2
  ) {
    writer.U("name")
    ub.c_2.a.f(writer, custom, value.name)
  }
}
