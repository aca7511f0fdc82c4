/*
 * Closes the search UI in a fixed order: a light haptic tick, collapse of the expanded state, an
 * empty query in the view model, closing the dialog state, and then the optional dismiss callback.
 * When the callback is null, only the last step is skipped.
 */
package app.home;

import android.view.View;

import dialog.DialogState;
import feedback.HapticFeedback;
import app.text.ThemeMode;
import platform.DismissCallback;
import platform.Dismissible;
import runtime.MutableState2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SearchDismissAction implements Function0 {
    public final DismissCallback $onDismiss;
    public final DialogState $controller;
    public final MutableState2 $expandedState;
    public final LibraryViewModel $viewModel;
    public final View $view;

    public SearchDismissAction(View view, LibraryViewModel viewModel, DialogState dialogstate, DismissCallback dismisscallback, MutableState2 mutablestate2) {
        $view = view;
        $viewModel = viewModel;
        $controller = dialogstate;
        $onDismiss = dismisscallback;
        $expandedState = mutablestate2;
    }

    @Override
    public final Object invoke() {
        HapticFeedback.perform($view, ThemeMode.Light);
        $expandedState.setValue(Boolean.FALSE);
        $viewModel.setQuery("");
        DialogState.close($controller);
        DismissCallback onDismiss = $onDismiss;
        if (onDismiss != null) {
            ((Dismissible) onDismiss).dismiss();
        }
        return Unit.INSTANCE;
    }
}
