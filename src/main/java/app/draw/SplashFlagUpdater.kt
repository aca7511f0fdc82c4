package app.draw

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Sets [flagState] to true when [enabledState] holds true and [initial] is false.
 *
 * @property initial When true, the flag is left untouched.
 * @property enabledState The state checked before raising the flag.
 * @property flagState The flag that gets set to true.
 */
internal class SplashFlagUpdater(
  private val initial: Boolean,
  private val enabledState: State<Boolean>,
  private val flagState: MutableState<Boolean>
) {

  /**
   * The flag is only ever raised here, never lowered, so repeated runs leave it true once set.
   */
  suspend fun run() {
    val stillEnabled = enabledState.value
    val disableSplash = initial
    if (stillEnabled && !disableSplash) flagState.value = true
  }

}
