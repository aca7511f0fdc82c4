package app.manga.reader

/**
 * Observer shared by two callbacks.
 *
 * Kind 0 tracks an image load state, stores the loading and error flags and reports the
 * height-to-width ratio of a loaded image. Kind 1 stores a text field value and reports
 * its text when it changes.
 */
internal class StateObserver(
  private val kind: Int,
  private val callback: (Any?) -> Unit,
  private val isLoading: o1.e1<Any?>,
  private val currentId: o1.e1<Any?>,
) : Function1<Any?, Unit> {
  override operator fun invoke(p1: Any?) {
    if (kind == 0) {
      val state = p1 as ab.i_2
      isLoading.value = state is ab.g_2
      currentId.value = state is ab.f_2
      if (state is ab.h_2) {
        // Size packs width in the high 32 bits and height in the low 32 bits as float bits.
        val a = state.a.h()
        // Packed width/height; this value marks an unspecified size.
        if (a != 9205357640488583168L) {
          val i = a.shr(32).toInt()
          // Zero width is skipped to avoid dividing by zero; ratio is height/width, e.g. 1600/800
          // = 2.0.
          if (Float.fromBits(i) > 0f) {
            val x = a.toInt()
            callback(Float.fromBits(x) / Float.fromBits(i))
          }
        }
      }
    } else {
      val state = p1 as u3.x_2
      isLoading.value = state
      // The comparison happens before the store so the callback fires only when the text actually
      // changed.
      val prev = currentId.value == state.a.h
      val newId = state.a.h
      currentId.value = newId
      if (!prev) {
        callback(newId)
      }
    }
  }
}
