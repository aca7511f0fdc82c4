/*
 * Composable lambda that draws a rounded surface around a content lambda, in two stages chosen by
 * mode. Mode 0 passes the host a new SurfaceContent of mode 1 that carries the same captured
 * values. Mode 1 builds the full-width surface, whose body is a TooltipContent built in its mode
 * 1. Each stage skips its work when the composer reports no change.
 */
package app.settings.ui;

import app.ui.util.UiHelpers;
import app.text.DevRepairDbStrings;
import app.ui.util.ContentHost;
import composable.ComposableLambda;
import composable.ComposableLambdas;
import layout.PaddingKt;
import layout.SizeModifiers;
import runtime.Composer;
import theme.UniformCornerShape;
import ui.Modifier;
import ui.ModifierCompanion;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SurfaceContent implements Function2 {
    // 0 wraps the surface in the host, 1 draws the surface itself
    public final int mode;
    public final UniformCornerShape shape;
    public final long color;
    public final boolean flat;
    public final DevRepairDbStrings strings;
    public final long textColor;
    public final long startColor;
    public final long endColor;
    /**
     * The two actions, the strings and the three text and gradient colors go only to the
     * TooltipContent body; the surface itself reads just shape, color and flat.
     */
    public final Function0 firstAction;
    public final Function0 secondAction;

    public SurfaceContent(UniformCornerShape shape, long color, boolean flat, DevRepairDbStrings strings, long textColor, long startColor, long endColor, Function0 firstAction,
            Function0 secondAction, int mode) {
        this.mode = mode;
        this.shape = shape;
        this.color = color;
        this.flat = flat;
        this.strings = strings;
        this.textColor = textColor;
        this.startColor = startColor;
        this.endColor = endColor;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        switch (mode) {
            case 0:
                {
                    Composer composer = (Composer) o;
                    int changed = (Integer) o2;
                    // With changed = 2 and no force bit the composer may skip; the nested mode-1
                    // lambda is built only when this body runs.
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        ContentHost.host(ComposableLambdas.composableLambda(-1935622287, new SurfaceContent(shape, color, flat, strings, textColor, startColor, endColor, firstAction, secondAction, 1), composer), composer, 6);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) o;
                    int changed = (Integer) o2;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Full width, padded by 40 through the default-argument padding overload.
                        Modifier modifier = PaddingKt.padding$default(SizeModifiers.fillMaxWidth(ModifierCompanion.INSTANCE, 1.0F), 40, 0.0F, 2);
                        float tonalElevation = 0;
                        // Tonal elevation stays 0; the shadow is 0 when flat and 8 otherwise.
                        float shadowElevation = flat ? tonalElevation : 8;
                        ComposableLambda content = ComposableLambdas.composableLambda(-1309116554, new TooltipContent(strings, textColor, startColor, endColor, firstAction, secondAction, 1), composer);
                        UiHelpers.surfaceFrame(modifier, shape, color, 0L, tonalElevation, shadowElevation, null, content, composer, 12607494, 72);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
