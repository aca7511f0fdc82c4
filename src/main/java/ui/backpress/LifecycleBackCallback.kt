/*
 * Ties a back callback's presence in the dispatcher to a Lifecycle. Each ON_START appends the
 * callback and creates a new BackCallbackCancellable. ON_STOP cancels only that registration.
 * ON_DESTROY or an explicit cancel also stops observing and unlinks this object from the callback.
 */
package ui.backpress

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Adds the callback to the dispatcher while the lifecycle is started and removes it
 * on stop or destroy.
 */
internal class LifecycleBackCallback(
  private val dispatcher: EpisodeKey,
  private val lifecycle: Lifecycle,
  private val onBackPressedCallback: ApiClient3
) : LifecycleEventObserver, BookPage {

  /**
   * Holds the registration from the latest ON_START. ON_STOP cancels it without clearing the
   * field, and cancel clears it.
   */
  private var currentCancellable: BackCallbackCancellable? = null

  init {
    // addObserver replays events up to the current state, so an already started lifecycle adds the
    // callback during construction.
    lifecycle.addObserver(this)
  }

  override fun cancel() {
    lifecycle.removeObserver(this)
    onBackPressedCallback.removeCancellable(this)
    currentCancellable?.cancel()
    currentCancellable = null
  }

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    if (event === Lifecycle.Event.ON_START) {
      dispatcher.callbacks.addLast(onBackPressedCallback)
      currentCancellable = BackCallbackCancellable(
          dispatcher, onBackPressedCallback).also {
        onBackPressedCallback.addCancellable(it)
        dispatcher.updateEnabledCallbacks()
        // Set after the first update, so later enabled changes on the callback re-run the
        // dispatcher's update.
        onBackPressedCallback.onEnabledChanged = dispatcher::updateEnabledCallbacks
      }
    } else if (event === Lifecycle.Event.ON_STOP) {
      // Only stop the cancellable
      currentCancellable?.cancel()
    } else if (event === Lifecycle.Event.ON_DESTROY) {
      cancel()
    }
  }
}
