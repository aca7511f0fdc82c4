package ui.backpress

/**
 * Invalidates the options menu when [action] is 0, otherwise runs the activity's
 * pending transactions.
 */
internal class DeferredActionRunnable(
  private val activity: DockSlotItem,
  private val action: Int,
) : Runnable {

  override fun run() {
    when (action) {
      0 -> activity.invalidateOptionsMenu()
      else -> {
        // Failures after the state is saved or once the host is gone are ignored
        try {
          activity.runPendingTransactions()
        } catch (e: IllegalStateException) {
          // Only this exact message is swallowed; any other IllegalStateException is rethrown.
          if (e.message != "Can not perform this action after onSaveInstanceState") {
            throw e
          }
        } catch (e: NullPointerException) {
          // Only the missing-host message is tolerated; other null-pointer failures propagate.
          if (e.message != "Attempt to invoke virtual method 'android.os.Handler " +
              "android.app.FragmentHostCallback.getHandler()' on a null object " +
              "reference") {
            throw e
          }
        }
      }
    }
  }
}
