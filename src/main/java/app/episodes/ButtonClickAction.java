/*
 * Click handler with two outcomes picked by variant. Each outcome plays a haptic on view, passes
 * false with visibleState to DetailUiComponents.updateState, then reports to
 * dragBounds.onValueChangeFinished. Variant 0 uses ThemeMode.Light and reports FALSE; every other
 * variant uses ThemeMode.Success and reports TRUE.
 */
package app.episodes;

import android.view.View;

import app.haptics.HapticFeedback;
import app.text.ThemeMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ButtonClickAction implements Function0 {
    public final int variant;
    public final View view;
    public final DragBounds dragBounds;
    public final o1.e1 visibleState;

    public ButtonClickAction(
            View view,
            DragBounds dragBounds,
            o1.e1 visibleState,
            int variant
    ) {
        this.variant = variant;
        this.view = view;
        this.dragBounds = dragBounds;
        this.visibleState = visibleState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                HapticFeedback.perform(
                        this.view,
                        ThemeMode.Light
                );

                DetailUiComponents.updateState(
                        this.visibleState,
                        false
                );

                // Runs last, after the state update, so the callback sees visibleState already
                // given false.
                this.dragBounds.onValueChangeFinished.invoke(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
        }
        HapticFeedback.perform(
                this.view,
                ThemeMode.Success
        );

        DetailUiComponents.updateState(
                this.visibleState,
                false
        );

        this.dragBounds.onValueChangeFinished.invoke(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
