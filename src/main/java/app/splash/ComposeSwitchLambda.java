/*
 * Wraps a Modifier2 and a ComposableLambda content block in one two-argument lambda, with
 * caseIndex choosing how they are rendered. Cases 0, 1, 3, 4 and the default branch call a
 * container composable again with both values and a fixed mask. Case 2, built by the two-argument
 * constructor, does the layout inline. It builds a padded modifier chain and remembers a centred,
 * spaced measure policy. It then emits a layout node, pushes its slot values, runs content and
 * closes the node's group.
 */
package app.splash;

import app.data.AnimeRowMapper;
import app.extensions.ui.ExtensionComposables;
import app.settings.ui.SourceScreensKt;
import app.lambdas.Layouts;
import app.util2.AppContainer;
import theme.GlassComposables;
import ui.Modifier2;
import ui.Alignment;
import layout.PaddingKt;
import layout.BoxLayout;
import layout.Arrangement;
import layout.Arrangements;
import layout.ComposableScope;
import layout.SizeModifiers;
import node.ComposeNodeFactories;
import node.ComposeNodeInit;
import node.ComposeLayoutNode;
import callbacks.Composer;
import callbacks.ComposerKt;
import callbacks.CompositionContext;
import state.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeSwitchLambda implements Function2 {

    /**
     * The four-argument constructor copies this from i2, and the two-argument one fixes it at 2.
     * Any value other than 0 to 4 ends up in actionBar.
     */
    public final int caseIndex;
    public final Modifier2 modifier;
    public final ComposableLambda content;

    /**
     * The int i is not stored. Only i2 decides the branch.
     */
    public ComposeSwitchLambda(Modifier2 modifier2,
                               ComposableLambda composableLambda,
                               int i,
                               int i2) {
        this.caseIndex = i2;
        this.modifier = modifier2;
        this.content = composableLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.caseIndex) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // The incoming flags are checked to be a non-null Integer, then dropped in favour
                // of ComposerKt.changedMask(49).
                AnimeRowMapper.ThemedSurface(this.modifier, this.content, composer, ComposerKt.changedMask(49));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                ExtensionComposables.GlassBox(this.modifier, this.content, composer2, ComposerKt.changedMask(49));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                int intValue = (Integer) obj2;
                // Same gate as the other content lambdas: the low two bits of intValue decide
                // whether to run or to skip the group.
                if (composer3.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // Built from the inside out: fill the full fraction, add layoutSpacing using
                    // the current layout mode, a remembered spring and 10, then paddingHV(20, 12),
                    // then applyPadding with defaultPadding.
                    Modifier2 applyPadding = PaddingKt.applyPadding(
                            PaddingKt.paddingHV(Layouts.layoutSpacing(
                                    SizeModifiers.fillFraction(this.modifier, 1.0f),
                                    Layouts.currentLayoutMode(composer3),
                                    GlassComposables.rememberSpring(composer3), 10), 20, 12), PaddingKt.defaultPadding);
                    // The measure policy spaces children 14 apart and centres them. It is
                    // remembered, so recomposing does not rebuild it.
                    Arrangement measurePolicy = BoxLayout.rememberBox(Arrangements.spacedBy(14), Alignment.Center, composer3, 6);
                    // The composer's long key hash is folded to an int here so it can be pushed
                    // into the node's slot below.
                    int hashCode = Long.hashCode(composer3.compositeKeyHash);
                    CompositionContext currentCompositionContext = composer3.currentCompositionContext();
                    Modifier2 applyLocalDefaultGrouped = AppContainer.applyLocalDefaultGrouped(applyPadding, composer3);
                    ComposeNodeFactories.layoutConstructor.getClass();
                    ComposeNodeInit constructor = ComposeLayoutNode.Constructor;
                    // Emit the layout node: create it on first composition, reuse it afterwards
                    composer3.startReusableNode();
                    if (composer3.inserting) {
                        composer3.createNode(constructor);
                    } else {
                        composer3.useNode();
                    }
                    // These push the measure policy, composition context and key hash. InitNode
                    // runs next, and the modifier goes in last.
                    ComposerKt.updateSlot(measurePolicy, ComposeLayoutNode.SetMeasurePolicy, composer3);
                    ComposerKt.updateSlot(currentCompositionContext, ComposeLayoutNode.SetCompositionContext, composer3);
                    ComposerKt.updateSlot(hashCode, ComposeLayoutNode.SetCompositeKeyHash, composer3);
                    ComposerKt.initSlot(composer3, ComposeLayoutNode.InitNode);
                    ComposerKt.updateSlot(applyLocalDefaultGrouped, ComposeLayoutNode.SetModifier, composer3);
                    // content runs with ComposableScope.Instance and flags 6, after the node's
                    // slots are set and before its group is closed.
                    this.content.invoke(ComposableScope.Instance, composer3, (Integer) 6);
                    composer3.endGroup(true);
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).getClass();
                SourceScreensKt.centeredBox(this.modifier, this.content, composer4, ComposerKt.changedMask(49));
                return Unit.INSTANCE;
            case 4:
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).getClass();
                SourceScreensKt.contentCard(this.modifier, this.content, composer5, ComposerKt.changedMask(49));
                return Unit.INSTANCE;
            default:
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).getClass();
                SourceScreensKt.actionBar(this.modifier, this.content, composer6, ComposerKt.changedMask(49));
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes case 2, the only branch that builds its layout node inline instead of delegating to a
     * container composable.
     */
    public ComposeSwitchLambda(Modifier2 modifier2,
                               ComposableLambda composableLambda) {
        this.caseIndex = 2;
        this.modifier = modifier2;
        this.content = composableLambda;
    }

}
