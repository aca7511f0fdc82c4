/*
 * Returns suspend pointer-input blocks that each start by awaiting a pointer change. runSwitch
 * awaits a change in the Initial pass and passes it to detectTapGestures. runLaunch resets its
 * ResumeTarget, consumes the down and up changes, and ends the gesture with either a cancel or a
 * release plus the up position.
 */
package app.remote.mapping

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import app.animation.IndexedLambda
import app.background.tasks.Token
import app.coroutines.SwitchLambda
import app.manga.source.DefaultPaddingFactory
import app.ui.updates.StateSetter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * Pointer input blocks that wait for the first down change and act on it.
 */
class LaunchCoordinator {

  fun runSwitch(
    arg: DefaultPaddingFactory,
    scope: SwitchLambda,
    transform: Function2<*, *, *>,
    onDone: Function0<*>,
    config: IndexedLambda,
  ): suspend AwaitPointerEventScope.() -> Unit = {
    val change = awaitChange(false, PointerEventPass.Initial)
    detectTapGestures(change, arg, scope, transform, onDone, config)
  }

  fun runLaunch(
    scope: CoroutineScope,
    token: Token,
    setter: StateSetter,
    target: ResumeTarget,
  ): suspend AwaitPointerEventScope.() -> Unit = {
    val resetJob = scope.launch(start = CoroutineStart.UNDISPATCHED) { target.reset() }
    val firstChange = awaitChange()
    firstChange.consume()
    if (token !== EmptyToken) {
      // Skipped only when token is the EmptyToken instance itself; the check is by identity, so a
      // distinct token still runs.
      scope.launchAfter(resetJob) { token(target, firstChange.position) }
    }
    val change = awaitUp(PointerEventPass.Main)
    if (change == null) {
      // A null up change ends the gesture as a cancel, and setter is not called.
      scope.launchAfter(resetJob) { target.cancel() }
    } else {
      change.consume()
      scope.launchAfter(resetJob) { target.release() }
      setter(change.position)
    }
  }
}
