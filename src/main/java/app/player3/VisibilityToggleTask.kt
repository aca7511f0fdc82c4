/*
 * After a delay, variant 0 flips a Boolean state and any other variant clears the state to null.
 * Both then reset the int state to 0.
 */
package app.player3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class VisibilityToggleTask(
  private val variant: Int,
  private val stateHolder: MutableState<Any?>,
  private val callback: MutableIntState,
) {

  suspend fun toggle() {
    when (variant) {
      0 -> {
        // If the coroutine is cancelled during the delay, neither write happens.
        delay(220L)
        stateHolder.value = !(stateHolder.value as Boolean)
        callback.intValue = 0
      }

      else -> {
        delay(750L)
        stateHolder.value = null
        callback.intValue = 0
      }
    }
  }
}
