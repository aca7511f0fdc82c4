package app.manga.reader

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.input.TextFieldValue
import coil3.compose.AsyncImagePainter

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
  private val isLoading: MutableState<Any?>,
  private val currentId: MutableState<Any?>,
) : Function1<Any?, Unit> {
  override operator fun invoke(p1: Any?) {
    if (kind == 0) {
      val state = p1 as AsyncImagePainter.State
      isLoading.value = state is AsyncImagePainter.State.Loading
      currentId.value = state is AsyncImagePainter.State.Error
      if (state is AsyncImagePainter.State.Success) {
        // The painter's size: Size.Unspecified when the image gives none.
        val a = state.painter.intrinsicSize
        if (a != Size.Unspecified) {
          // Zero width is skipped to avoid dividing by zero; ratio is height/width, e.g. 1600/800
          // = 2.0.
          if (a.width > 0f) {
            callback(a.height / a.width)
          }
        }
      }
    } else {
      val state = p1 as TextFieldValue
      isLoading.value = state
      // The comparison happens before the store so the callback fires only when the text actually
      // changed.
      val prev = currentId.value == state.text
      val newId = state.text
      currentId.value = newId
      if (!prev) {
        callback(newId)
      }
    }
  }
}
