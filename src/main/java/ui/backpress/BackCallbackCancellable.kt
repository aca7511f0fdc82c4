/*
 * Undoes one registration of a back callback on the dispatcher, including cancelling it if it was
 * the active one.
 */
package ui.backpress

internal class BackCallbackCancellable(
  private val dispatcher: EpisodeKey,
  private val onBackPressedCallback: ApiClient3
) : BookPage {

  override fun cancel() {
    dispatcher.callbacks.remove(onBackPressedCallback)
    // Only the callback that was active gets handleOnBackCancelled, and this happens before
    // activeCallback is cleared.
    if (dispatcher.activeCallback == onBackPressedCallback) {
      onBackPressedCallback.handleOnBackCancelled()
      dispatcher.activeCallback = null
    }
    onBackPressedCallback.removeCancellable(this)
    // The hook is fired once more so the dispatcher recomputes without this callback, then
    // dropped.
    onBackPressedCallback.onEnabledChanged?.invoke()
    onBackPressedCallback.onEnabledChanged = null
  }
}
