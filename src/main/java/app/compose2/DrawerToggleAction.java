package app.compose2;

import app.glass.ToggleState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Click handler for the drawer toggle. It does nothing while busy or enabled.
 */
public final class DrawerToggleAction implements Function0 {
    public final boolean isBusy;
    public final boolean isEnabled;
    public final HomePage target;
    public final Function1 onNavigate;
    public final ToggleState toggleState;

    public DrawerToggleAction(boolean isBusy, boolean isEnabled, HomePage target, Function1 onNavigate, ToggleState toggleState) {
        this.isBusy = isBusy;
        this.isEnabled = isEnabled;
        this.target = target;
        this.onNavigate = onNavigate;
        this.toggleState = toggleState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        if (this.isBusy || this.isEnabled) {
            return Unit.INSTANCE;
        }
        // Navigates to the library page first when another page is current, then flips the toggle.
        if (this.target != HomePage.Default) {
            this.onNavigate.invoke(HomePage.Default);
        }
        // Stores the negation of the current enabled value.
        ToggleState toggleState = this.toggleState;
        toggleState.lastValue.setValue(!(Boolean) toggleState.enabled.getValue());
        return Unit.INSTANCE;
    }
}
