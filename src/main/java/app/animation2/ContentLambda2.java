/*
 * Wraps one of four composable calls as a two-argument function that takes a Composer and an
 * Integer change mask, so it can be passed where content is expected. The variant field is fixed
 * at construction and picks the branch in invoke. The value and content fields hold the arguments
 * that branch forwards. Variant 2 draws a progress indicator, either directly or inside a centred
 * box with a minimum size.
 */
package app.animation2;

import measure.BoxMeasurePolicy;

import layout.AlignmentHelpers;
import layout.SizeModifiers;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import limits.Limits;

import runtime.Composer;
import runtime.ComposerKt;
import runtime.CompositionContext;

import calendar.CalendarContentKt;

import app.player3.PlayerControls;

import core.AppContainer;

import ui.Alignment;
import ui.Modifier2;

import node.ComposeLayoutNode;
import node.ComposeNodeFactories;
import node.ComposeNodeInit;

import progress.ProgressIndicator;

import units.SizeUnits;

public final class ContentLambda2 implements Function2 {
    /**
     * Selects the invoke branch: 0 is the date label, 1 is Limits.provide, 2 is the progress
     * indicator, and any other number is ProgressText. Only the last constructor can set 0 or a
     * value above 2.
     */
    public final int variant;
    public final long value;
    /**
     * Holds a Locale, a Function2, a Modifier2 or a Function0, depending on variant. invoke casts
     * it without checking, so a mismatched pair fails with ClassCastException.
     */
    public final Object content;

    /**
     * Builds the progress-indicator variant.
     */
    public ContentLambda2(long value, Modifier2 modifier2) {
        this.variant = 2;
        this.value = value;
        this.content = modifier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The incoming mask is unboxed but not used; the callee receives
                // updateChangedFlags(1).
                CalendarContentKt.DateLabel((Locale) this.content, this.value, composer, ComposerKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Forwards value and the stored content function; as in the other forwarding
                // branches, the incoming mask is ignored.
                Limits.provide(this.value, (Function2) this.content, composer2, ComposerKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
            case 2: {
                Modifier2 modifier2 = (Modifier2) this.content;
                Composer composer3 = (Composer) obj;
                int changedValue = (Integer) obj2;
                // The low bit of the mask is the first argument. The second argument is false when
                // the low two bits equal 2 (for example a mask of 6), which lets the composer skip
                // this branch.
                if (composer3.shouldRender(changedValue & 1, (changedValue & 3) != 2)) {
                    long size = this.value;
                    // the size constraint is only applied when a size is specified
                    if (size != 9205357640488583168L) {
                        // If the size differs from the fixed constant, the indicator goes into a
                        // new layout node whose minimum width and height come from the packed
                        // size. Otherwise it gets the caller's modifier.
                        composer3.startGroup(-1244013944);
                        // Width and height are both unpacked from the single long, so one value
                        // carries both dimensions.
                        Modifier2 sizedModifier = SizeModifiers.minSize(modifier2, SizeUnits.width(size), SizeUnits.height(size), 0.0f, 0.0f, 12);
                        BoxMeasurePolicy boxMeasurePolicy = AlignmentHelpers.boxPolicy(Alignment.center, false);
                        int keyHash = Long.hashCode(composer3.compoundKeyHash);
                        CompositionContext context = composer3.currentContext();
                        Modifier2 materialized = AppContainer.materialize(sizedModifier, composer3);
                        ComposeNodeFactories.companion.getClass();
                        ComposeNodeInit nodeFactory = ComposeLayoutNode.nodeFactory;
                        // A node is created only while the composer is inserting; on recomposition
                        // the existing node is reused and the setters below update it. The setters
                        // must follow startNode so they target this node.
                        composer3.startNode();
                        if (composer3.inserting) {
                            composer3.createNode(nodeFactory);
                        } else {
                            composer3.useNode();
                        }
                        ComposerKt.set(boxMeasurePolicy, ComposeLayoutNode.setMeasurePolicy, composer3);
                        ComposerKt.set(context, ComposeLayoutNode.setLocals, composer3);
                        ComposerKt.set(keyHash, ComposeLayoutNode.setKeyHash, composer3);
                        ComposerKt.applyAttach(composer3, ComposeLayoutNode.onAttach);
                        ComposerKt.set(materialized, ComposeLayoutNode.setModifier, composer3);
                        // The indicator gets a null modifier here because the size and centring
                        // are on the enclosing box.
                        ProgressIndicator.draw(null, composer3, 0, 1);
                        // The true call closes the node opened by startNode; the false call closes
                        // the group started for this branch.
                        composer3.endGroup(true);
                        composer3.endGroup(false);
                    } else {
                        composer3.startGroup(-1243644858);
                        ProgressIndicator.draw(modifier2, composer3, 0, 0);
                        composer3.endGroup(false);
                    }
                } else {
                    // When skipped, the previously emitted indicator stays as it was.
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Reached for variant 3 and any other value outside 0 to 2.
                PlayerControls.ProgressText((Function0) this.content, this.value, composer5, ComposerKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * The trailing int is ignored. The variant is fixed at 1, so content must be a Function2.
     */
    public ContentLambda2(long value, Function2 function2, int i) {
        this.variant = 1;
        this.value = value;
        this.content = function2;
    }

    /**
     * The caller chooses the variant directly. The int i is ignored, and obj must match the cast
     * made by that variant's branch.
     */
    public ContentLambda2(Object obj, long value, int i, int variant) {
        this.variant = variant;
        this.content = obj;
        this.value = value;
    }
}
