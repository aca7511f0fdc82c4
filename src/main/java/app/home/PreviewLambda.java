/*
 * Carries a title and an enabled flag and renders them in one of two ways, fixed by which
 * constructor built it. Mode 0 lays out a row with an on/off icon and the title in the label
 * style. Mode 1 hands both values to MarkdownLayouts.showPreview.
 */
package app.home;

import app.markdown.MarkdownLayouts;
import composed.AppContainer;
import font.FontFamily;
import font.FontListFamily;
import font.FontWeight;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import layout.Arrangement;
import layout.PaddingKt;
import layout.RowLayout;
import layout.RowMeasurePolicy;
import layout.SizeModifiers;
import material.ColorScheme;
import material.Icon;
import app.compose.lambdas.LocalColors;
import material.LocalTypography;
import app.compose.lambdas.Text;
import material.Typography;
import node.ComposeNodeFactories;
import node.ComposeNodeInit;
import runtime.Composer;
import runtime.ComposerKt;
import runtime.CompositionContext;
import text.TextStyle;
import theme.AppFonts;
import theme.AppIcons;
import ui.Alignment;
import ui.Modifier2;
import ui.ModifierCompanion;

public final class PreviewLambda implements Function2 {
    /**
     * Set only by the constructors: 0 from the two-argument one, 1 from the three-argument one.
     */
    public final int mode;
    public final boolean enabled;
    public final String title;

    public PreviewLambda(boolean enabled, String str) {
        this.mode = 0;
        this.enabled = enabled;
        this.title = str;
    }

    /**
     * Takes the title before the flag and sets mode 1.
     */
    public PreviewLambda(int i, String str, boolean enabled) {
        this.mode = 1;
        this.title = str;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int mode = this.mode;
        boolean enabled = this.enabled;
        switch (mode) {
            case 0: {
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                // Low bits equal to 2 with the force bit clear let the composer skip the row; for
                // example flags 2 give changed false, while 3 forces the body.
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    float iconSize = 16;
                    float spacing = 10;
                    ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
                    // 16 and 10 are reused: 16 is the padding's first value and the icon size, and
                    // 10 is the padding's second value and the gap between the row's children.
                    Modifier2 rowModifier = PaddingKt.paddingSymmetric(modifierCompanion, iconSize, spacing);
                    // Children are spaced by 10 and centred vertically.
                    RowMeasurePolicy rowPolicy = RowLayout.rowMeasurePolicy(Arrangement.spacedBy(spacing), Alignment.CENTER_VERTICALLY, composer, 54);
                    int hashCode = Long.hashCode(composer.compoundKeyHash);
                    CompositionContext localMap = composer.currentCompositionLocalMap();
                    Modifier2 materialized = AppContainer.materializeModifier(rowModifier, composer);
                    ComposeNodeInit constructor = ComposeNodeFactories.CONSTRUCTOR;
                    // The row node is created only while inserting and reused on recomposition;
                    // measure policy, locals, key hash and init are applied before the modifier is
                    // set.
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode(constructor);
                    } else {
                        composer.useNode();
                    }
                    ComposerKt.set(rowPolicy, ComposeNodeFactories.SET_MEASURE_POLICY, composer);
                    ComposerKt.set(localMap, ComposeNodeFactories.SET_LOCALS, composer);
                    ComposerKt.set(hashCode, ComposeNodeFactories.SET_KEY_HASH, composer);
                    ComposerKt.initNode(composer, ComposeNodeFactories.INIT_NODE);
                    ComposerKt.set(materialized, ComposeNodeFactories.SET_MODIFIER, composer);
                    // The enabled flag picks ICON_ON or ICON_OFF.
                    Icon.show(SizeModifiers.size(modifierCompanion, iconSize), enabled ? AppIcons.ICON_ON : AppIcons.ICON_OFF, 2, 0L, 0, 0.0F, composer, 390, 56);
                    TextStyle labelStyle = ((Typography) composer.consume(LocalTypography.LOCAL)).labelStyle;
                    FontListFamily appFamily = AppFonts.FAMILY;
                    // The label style from LocalTypography is copied with HEADER_WEIGHT and the
                    // default family; the last int is passed to copy as given.
                    TextStyle titleStyle = TextStyle.copy(labelStyle, 0L, 0L, FontWeight.HEADER_WEIGHT, FontFamily.DEFAULT_FAMILY, 0L, 0L, 0L, null, null, 0, 0, 16777179);
                    // The text colour comes from LocalColors, so it follows the current colour
                    // scheme.
                    long textColor = ((ColorScheme) composer.consume(LocalColors.LOCAL)).textColor;
                    Text.show(this.title, null, textColor, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0,
                            131066);
                    // Closes the row node.
                    composer.end(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Any mode other than 0 lands here; the constructors only set 1.
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Flags are forwarded as updateChangedFlags(1), independent of the incoming int.
                MarkdownLayouts.showPreview(this.title, enabled, composer2, ComposerKt.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
