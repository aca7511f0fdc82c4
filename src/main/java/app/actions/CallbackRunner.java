/*
 * Adapts a zero-argument callback to a zero-argument function whose behaviour is chosen by an
 * integer kind that is fixed at construction. Most kinds invoke the wrapped callback and return
 * Unit. Three kinds accept a null callback, two return true, and four turn a numeric callback
 * result into a float progress value. invoke is the only entry point and reads only the two final
 * fields, so an instance can be invoked any number of times.
 */
package app.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

import app.ui.updates.UpdatesComposablesKt;

/* Wraps a callback; kind selects how it is invoked and what is returned. */
public final class CallbackRunner implements Function0 {
    /**
     * The wrapped callback. Only kinds 0, 9 and 10 check it for null, so every other kind throws
     * NullPointerException when it is null.
     */
    public final Function0 action;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 to 28 are handled explicitly. Any other value falls through to the unconditional
        // invoke after the switch, which behaves like the plain kinds.
        switch (this.kind) {
            // Kinds 0, 9 and 10 treat a missing callback as a no-op and still return Unit.
            case 0:
                Function0 settingToggle = this.action;
                if (settingToggle != null) {
                    settingToggle.invoke();
                }
                return Unit.INSTANCE;
            case 1:
                this.action.invoke();
                return Unit.INSTANCE;
            case 2:
                this.action.invoke();
                return Unit.INSTANCE;
            case 3:
                this.action.invoke();
                return Unit.INSTANCE;
            case 4:
                this.action.invoke();
                return Unit.INSTANCE;
            case 5:
                this.action.invoke();
                return Unit.INSTANCE;
            case 6:
                this.action.invoke();
                return Unit.INSTANCE;
            case 7:
                this.action.invoke();
                return Unit.INSTANCE;
            case 8:
                this.action.invoke();
                return Unit.INSTANCE;
            case 9:
                Function0 optionalCallback = this.action;
                if (optionalCallback != null) {
                    optionalCallback.invoke();
                }
                return Unit.INSTANCE;
            case 10:
                Function0 toggleCallback = this.action;
                if (toggleCallback != null) {
                    toggleCallback.invoke();
                }
                return Unit.INSTANCE;
            case 11:
                this.action.invoke();
                return Unit.INSTANCE;
            case 12:
                this.action.invoke();
                return Unit.INSTANCE;
            case 13:
                this.action.invoke();
                return Unit.INSTANCE;
            // Kinds 14 and 15 run the callback only for its effect and report true, boxed to
            // Boolean, whatever the callback returned.
            case 14:
                this.action.invoke();
                return true;
            case 15:
                this.action.invoke();
                return true;
            // Kinds 16 and 17 expect the callback to return a Number and clamp it into 0 to 1. For
            // example, 1.7 becomes 1.0, -0.2 becomes 0.0 and 0.4 passes through. A NaN fails both
            // comparisons and is returned unchanged.
            case 16:
                float floatValue = ((Number)this.action.invoke()).floatValue();
                if (floatValue < 0.0f) {
                    return 0.0f;
                }
                if (floatValue > 1.0f) {
                    floatValue = 1.0f;
                }
                return Float.valueOf(floatValue);
            case 17:
                float progress = ((Number)this.action.invoke()).floatValue();
                if (progress < 0.0f) {
                    return 0.0f;
                }
                if (progress > 1.0f) {
                    progress = 1.0f;
                }
                return Float.valueOf(progress);
            case 18:
                this.action.invoke();
                return Unit.INSTANCE;
            case 19:
                this.action.invoke();
                return Unit.INSTANCE;
            case 20:
                this.action.invoke();
                return Unit.INSTANCE;
            case 21:
                this.action.invoke();
                return Unit.INSTANCE;
            case 22:
                this.action.invoke();
                return Unit.INSTANCE;
            // Kind 23 passes the callback's float to progressFraction with a second argument of 0
            // and returns whatever that gives.
            case 23:
                return UpdatesComposablesKt.progressFraction(((Number)this.action.invoke()).floatValue(), 0);
            // Kind 24 shifts the value down by 0.05, divides by 0.91 and clamps the result to
            // 0..1.025. For example, 0.5 gives about 0.4945, 0.05 and anything below it give 0,
            // and 1.0 gives about 1.044, which is cut to 1.025.
            case 24:
                return Float.valueOf(RangesKt.coerceIn((((Number)this.action.invoke()).floatValue() + -0.05f) / 0.91f, 0.0f, 1.025f));
            case 25:
                this.action.invoke();
                return Unit.INSTANCE;
            case 26:
                this.action.invoke();
                return Unit.INSTANCE;
            case 27:
                this.action.invoke();
                return Unit.INSTANCE;
            case 28:
                this.action.invoke();
                return Unit.INSTANCE;
        }
        this.action.invoke();
        return Unit.INSTANCE;
    }

	/**
	 * Selects the branch in invoke. It is set once in the constructor and never changes.
	 */
	public final int kind;

	public CallbackRunner(int i, Function0 function0) {
		this.kind = i;
		this.action = function0;
	}

}
