/*
 * Picks one of nine branches by baseCount, casting target to the type that branch needs, so a
 * mismatched target throws ClassCastException. Branches 4 and 6 return a Boolean, 7 and else
 * return a String, and 1 returns target itself.
 */
package ui.backpress

import app.model.LazyGroup
import app.util.NodeChecks
import cache.Cache
import errors.ComposeLog
import kotlinx.coroutines.cancel
import parser.ParseToken
import parser.ParserContext
import popup.PopupState
import scope.CoroutineHolder
import scope.ScopeHolder
import state.StateOwner
import ui.layout.token.TokenType
import values.ManagedValuesState

/**
 * Runs one of several unrelated actions on [target], chosen by [baseCount].
 */
internal class StateCheckAction(
  private val target: Any,
  private val baseCount: Int,
) : () -> Any? {

  override fun invoke(): Any? = when (baseCount) {
    0 -> (target as EpisodeKey).registerOnBackInvoked()
    // Only the cast runs, and target is returned unchanged.
    1 -> target as Cache
    2 -> (target as CoroutineHolder).scope.cancel()
    3 -> {
      val resultParam = (target as ScopeHolder).store.state as ManagedValuesState
      // A disposed state is skipped. Entering twice is reported before onEnter, and isEntered is
      // set only after onEnter returns.
      if (!resultParam.isDisposed) {
        if (resultParam.isEntered) {
          ComposeLog.fail("ManagedValuesStore tried to enter composition twice. Did "
              + "you attempt to install the same store multiple times or into two "
              + "compositions?")
        }
        resultParam.onEnter()
        resultParam.isEntered = true
      }
      Unit
    }
    4 -> {
      // This is false when anchorCoordinates returns null or is detached, or when the content size
      // is unknown.
      val anchorCoordinatesLambda = PopupState.anchorCoordinates(target as PopupState)
      (anchorCoordinatesLambda?.isAttached == true)
          && target.popupContentSize != null
    }
    5 -> (target as StateOwner).notifyStateChanged()
    6 -> {
      val group = target as LazyGroup
      // Only direct children typed CHILD count. For example, a failing group with one passing
      // CHILD yields true.
      NodeChecks.isSatisfied(group) || group.children.any {
        it.type == TokenType.CHILD && NodeChecks.isSatisfied(it)
      }
    }
    7 -> "Unexpected end of input: yet to parse ${(target as ParserContext).remainingInput()}"
    else -> {
      // Any baseCount other than 0 to 7, including negatives, gives the quoted token text, for
      // example text abc gives 'abc'.
      buildString {
        append("Unexpected end of input: yet to parse ")
        append('\'')
        append((target as ParseToken).text)
        append('\'')
      }
    }
  }
}
