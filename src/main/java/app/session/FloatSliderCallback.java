package app.session;

import app.ui.Animatable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import o2.GraphicsLayer;

/**
 * Function1 that applies the current value of an Animatable as the alpha of a GraphicsLayer, then
 * fires the controller's onChange callback and returns Unit. Both kind branches do the same work.
 */
public final class FloatSliderCallback implements Function1 {
    public final SettingsController callbacks;
    public final int kind;
    public final GraphicsLayer state;

    public FloatSliderCallback(GraphicsLayer layer, SettingsController callbacks, int kind) {
        this.kind = kind;
        this.state = layer;
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Animatable animatable = (Animatable) obj;
                // The animatable's value must be a Number; it is narrowed to float before it is
                // set as alpha.
                this.state.setAlpha(((Number) animatable.getValue()).floatValue());
                // onChange runs after setAlpha, so the layer already holds the new alpha when the
                // callback fires.
                this.callbacks.onChange.invoke();
                return Unit.INSTANCE;
            default:
                Animatable alphaAnim = (Animatable) obj;
                this.state.setAlpha(((Number) alphaAnim.getValue()).floatValue());
                this.callbacks.onChange.invoke();
                return Unit.INSTANCE;
        }
    }
}
