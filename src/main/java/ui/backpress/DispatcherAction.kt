package ui.backpress

/**
 * Registers the dispatcher's back-invoked handling when [filter] is 0, otherwise
 * unregisters it.
 */
internal class DispatcherAction(
  private val dispatcher: EpisodeKey,
  private val filter: Int,
) : () -> Unit {

  override fun invoke() {
    // Only 0 registers; every other value, negatives included, unregisters.
    if (filter == 0) {
      dispatcher.registerOnBackInvoked()
    } else {
      dispatcher.unregisterOnBackInvoked()
    }
  }
}
