/*
 * Builds the panel content for one item as a three-argument function. When the composer's S check
 * passes, it reads the AppLanguage status and the loading flag from their states, gets five click
 * callbacks, and passes them to PanelContent.draw along with the item binding, controller,
 * transition state and visibility scope. Each callback is read with P and rebuilt only when the
 * read value is the shared empty marker or when h or f reports a changed input; the new instance
 * is then passed to l0. When the check fails, only V is called.
 */
package app.home

import android.view.View
import app.actions.SimpleAction
import app.confirm.ConfirmAction
import app.control.ControllerAction
import app.library.ItemBinding
import app.panel.PanelAction
import app.panel.PanelContent
import app.settings.AppLanguage
import app.view.ViewAction
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function3

class AnimatedVisibilityContent(
    val itemBinding: ItemBinding,
    val controller: y8.n,
    val transitionState: z.e2_2,
    val visibilityScope: z.g0_2,
    val view: View,
    val viewModel: LibraryViewModel,
    val dialogState: j2.n,
    val filterState: f3.v2_2,
    val statusState: o1.e1<*>,
    val onDismiss: Function0<Unit>,
    val selectedState: o1.e1<*>,
    val loadingState: o1.e1<*>
) : Function3<z.g0_2, o1.j0_2, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: z.g0_2,
        composer: o1.j0_2,
        changed: Int
    ) {
        // The second argument is false only when bits 0 and 4 of changed are exactly 0 and 1. For
        // example, changed = 16 gives 16 and false, while 17 or 0 give true.
        if (composer.S(changed and 1, (changed and 0x11) != 16)) {
            // The cast throws if statusState holds null or a value that is not an AppLanguage.
            val status = statusState.value as AppLanguage
            var closeAction = composer.P()
            val empty = o1.m.a
            // PanelAction and SimpleAction have no checked inputs, so they are built only when the
            // read value is still empty.
            if (closeAction === empty) {
                closeAction = PanelAction(onDismiss, selectedState, 1)
                composer.l0(closeAction)
            }
            val onClose = closeAction as Function0<Unit>
            var idleAction = composer.P()
            if (idleAction === empty) {
                idleAction = SimpleAction(16)
                composer.l0(idleAction)
            }
            val onIdle = idleAction as Function0<Unit>
            val viewChanged = composer.h(view)
            val viewActionChanged = viewChanged or composer.h(controller)
            var viewAction = composer.P()
            if (viewActionChanged || viewAction === empty) {
                viewAction = ViewAction(view, onDismiss, controller, 14)
                composer.l0(viewAction)
            }
            val onViewAction = viewAction as Function0<Unit>
            // confirmAction is rebuilt when h or f reports a change in view, viewModel,
            // dialogState or filterState. onDismiss and loadingState are captured but not checked.
            val confirmChanged = composer.h(view) or composer.h(viewModel) or composer.h(dialogState) or
                composer.f(filterState)
            var confirmAction = composer.P()
            if (confirmChanged || confirmAction === empty) {
                confirmAction = ConfirmAction(view, onDismiss, viewModel, dialogState, filterState, loadingState)
                composer.l0(confirmAction)
            }
            val onConfirm = confirmAction as Function0<Unit>
            val controllerChanged = composer.h(controller)
            var controllerAction = composer.P()
            if (controllerChanged || controllerAction === empty) {
                controllerAction = ControllerAction(25, onDismiss, controller)
                composer.l0(controllerAction)
            }
            val onControllerAction = controllerAction as Function0<Unit>
            // The cast throws if loadingState holds null or a value that is not a Boolean.
            val hasProgress = loadingState.value as Boolean
            PanelContent.draw(
                itemBinding,
                controller,
                transitionState,
                visibilityScope,
                status,
                onClose,
                onIdle,
                onViewAction,
                onConfirm,
                onControllerAction,
                hasProgress,
                composer,
                1769472
            )
        } else {
            composer.V()
        }
    }
}
