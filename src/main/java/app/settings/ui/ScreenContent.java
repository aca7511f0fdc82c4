/*
 * Renders one custom-source card as a composable lambda, or re-enters the card composable,
 * depending on which constructor built it. In the drawing path, invoke emits an outer padded row
 * that holds a header row and a button row. The header holds a weighted text block with the
 * source's name and kind label, followed by a switch. The button row holds an action button,
 * composed only when the summary has a source URL, and a retry text button. Each layout node is
 * opened with startNodeGroup and must be closed by endGroup before the node that contains it is
 * closed.
 */
package app.settings.ui;

import app.actions.ExtensionsContent;
import app.compose.ComposeUtils;
import app.compose.lambdas.ColorTokens;
import app.compose.lambdas.LocalColors;
import app.compose.lambdas.LocalTypography;
import app.compose.lambdas.Switches;
import app.compose.lambdas.Text;
import app.compose.lambdas.Typography;
import app.net.body.HeaderUtils;
import app.sourceimport.CustomSourceSummary;
import checks.Preconditions;
import composable.ComposableLambda;
import composable.ComposableLambdas;
import fonts.FontFamily;
import fonts.FontWeight;
import fonts.TypefaceFamily;
import fonts.Typefaces;
import layout.ArrangementSpacing;
import layout.Arrangements;
import layout.BoxLayout;
import layout.BoxLayout2;
import layout.MeasurePolicy;
import layout.PaddingKt;
import layout.Row;
import layout.TextWeight;
import modifiers.AppContainer;
import runtime.Composer;
import runtime.ComposerKt;
import runtime.LocalsMap;
import textstyle.TextStyle;
import theme.AppFonts;
import theme.UniformCornerShape;
import ui.Alignment;
import ui.Modifier;
import ui.ModifierCompanion;
import ui.VerticalAlignment;
import uinode.ComposeLayoutNode;
import uinode.ComposeNodeEmitter;
import uinode.ComposeNodeInit;
import uinode.NodeApplier;
import uinode.NodeSetter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContent implements Function2 {
    // 0 draws the card content, any other value restarts the card composable
    public final int mode;
    /**
     * Summary that supplies the display name, the kind label, the enabled flag for the switch, and
     * the optional source URL that decides whether the action button appears.
     */
    public final CustomSourceSummary item;
    /**
     * Handed to the switch as its callback; it takes one argument, unlike the two button
     * callbacks.
     */
    public final Function1 onClick;
    /**
     * Click handler for the action button, which is composed only when sourceUrl is non-null.
     */
    public final Function0 onAction;
    /**
     * Click handler for the retry text button, which is composed on each run of the drawing path.
     */
    public final Function0 onRetry;
    /**
     * In the drawing path this flag reaches only the two button label lambdas; the card layout
     * does not read it.
     */
    public final boolean highlighted;

    /**
     * Builds the drawing variant (mode 0), which the composer calls with the Composer and the
     * boxed changed-flags int.
     */
    public ScreenContent(CustomSourceSummary item, Function1 onClick, Function0 onAction, Function0 onRetry, boolean highlighted) {
        mode = 0;
        this.item = item;
        this.onClick = onClick;
        this.onAction = onAction;
        this.onRetry = onRetry;
        this.highlighted = highlighted;
    }

    /**
     * Composer-invoked body: o is the Composer and o2 is the boxed changed flags. Both branches
     * return Unit.
     */
    @Override
    public final Object invoke(Object o, Object o2) {
        int mode = this.mode;
        Composer composer = (Composer) o;
        switch (mode) {
            case 0:
                {
                    int changed = (Integer) o2;
                    // The low two bits of changed carry the skip decision. For example, changed =
                    // 2 gives dirty = false and forceFlag = 0, so the composer may skip; changed =
                    // 3 makes dirty true and sets the force bit.
                    boolean dirty = (changed & 3) != 2;
                    int forceFlag = changed & 1;
                    NodeApplier applier = composer.applier;
                    if (composer.shouldExecute(forceFlag, dirty)) {
                        ModifierCompanion modifier = ModifierCompanion.INSTANCE;
                        Modifier paddedModifier = PaddingKt.padding(modifier, 14, 10);
                        ArrangementSpacing spacing = Arrangements.spacedBy(6);
                        VerticalAlignment vertical = Alignment.centerVertically;
                        Row outerPolicy = BoxLayout.row(spacing, vertical, composer, 6);
                        // Each layout node records the compound key hash and the current
                        // composition locals, captured just before its startNodeGroup.
                        int keyHash = Long.hashCode(composer.compoundKeyHash);
                        LocalsMap locals = composer.currentLocals();
                        Modifier outerModifier = AppContainer.apply(paddedModifier, composer);
                        ComposeNodeInit init = ComposeLayoutNode.INIT;
                        composer.startNodeGroup();
                        // On first composition the node is created from INIT; on recomposition the
                        // node already at this slot is reused and the setters below are applied to
                        // it again.
                        if (composer.inserting) {
                            composer.createNode(init);
                        } else {
                            composer.useNode();
                        }
                        // The setters run in a fixed order: measure policy, locals, key hash,
                        // emitter, then modifier. The later nodes follow the same sequence through
                        // ComposeUtils.setKeyHash, which takes the emitter alongside the key hash
                        // setter.
                        NodeSetter setArrangement = ComposeLayoutNode.SET_ARRANGEMENT;
                        ComposerKt.setNodeValue(outerPolicy, setArrangement, composer);
                        NodeSetter setContext = ComposeLayoutNode.SET_CONTEXT;
                        ComposerKt.setNodeValue(locals, setContext, composer);
                        Integer keyHashValue = keyHash;
                        NodeSetter setKeyHash = ComposeLayoutNode.SET_KEY_HASH;
                        ComposerKt.setNodeValue(keyHashValue, setKeyHash, composer);
                        ComposeNodeEmitter emitter = ComposeLayoutNode.EMITTER;
                        ComposerKt.emitNode(composer, emitter);
                        NodeSetter setModifier = ComposeLayoutNode.SET_MODIFIER;
                        ComposerKt.setNodeValue(outerModifier, setModifier, composer);
                        // Header row: start-arranged and top-start aligned, with no padding of its
                        // own. It holds the text block and the switch.
                        MeasurePolicy headerPolicy = BoxLayout2.rowMeasurePolicy(Arrangements.start, Alignment.topStart, composer, 48);
                        int keyHash2 = Long.hashCode(composer.compoundKeyHash);
                        LocalsMap locals2 = composer.currentLocals();
                        Modifier headerModifier = AppContainer.apply(modifier, composer);
                        composer.startNodeGroup();
                        if (composer.inserting) {
                            composer.createNode(init);
                        } else {
                            composer.useNode();
                        }
                        ComposerKt.setNodeValue(headerPolicy, setArrangement, composer);
                        ComposerKt.setNodeValue(locals2, setContext, composer);
                        ComposeUtils.setKeyHash(keyHash2, composer, setKeyHash, composer, emitter);
                        ComposerKt.setNodeValue(headerModifier, setModifier, composer);
                        // The weight must be positive before TextWeight is built; with the
                        // constant 1.0 the check passes.
                        if (!(1.0F > 0.0)) {
                            Preconditions.illegalArgument("invalid weight; must be greater than zero");
                        }
                        TextWeight textWeight = new TextWeight(1.0F, true);
                        Row textPolicy = BoxLayout.row(Arrangements.center, vertical, composer, 0);
                        int keyHash3 = Long.hashCode(composer.compoundKeyHash);
                        LocalsMap locals3 = composer.currentLocals();
                        Modifier textModifier = AppContainer.apply(textWeight, composer);
                        composer.startNodeGroup();
                        if (composer.inserting) {
                            composer.createNode(init);
                        } else {
                            composer.useNode();
                        }
                        ComposerKt.setNodeValue(textPolicy, setArrangement, composer);
                        ComposerKt.setNodeValue(locals3, setContext, composer);
                        ComposeUtils.setKeyHash(keyHash3, composer, setKeyHash, composer, emitter);
                        ComposerKt.setNodeValue(textModifier, setModifier, composer);
                        // The name is drawn semi-bold; the kind label uses the theme's bodySmall
                        // style and secondaryText color, both read from composition locals.
                        CustomSourceSummary summary = item;
                        String displayName = summary.displayName;
                        FontFamily appFamily = AppFonts.family;
                        FontWeight fontWeight = FontWeight.SEMI_BOLD;
                        TypefaceFamily typeface = Typefaces.DEFAULT;
                        Text.render(displayName, null, 0L, 0L, fontWeight, typeface, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0,
                                261950);
                        String kindLabel = summary.kindLabel;
                        TextStyle labelStyle = ((Typography) composer.consume(LocalTypography.current)).bodySmall;
                        Text.render(kindLabel, null, ((ColorTokens) composer.consume(LocalColors.current)).secondaryText, 0L, null, typeface, 0L, null, 0L, 0, false, 0, 0,
                                null, labelStyle, composer, 0, 0, 130938);
                        // Closes the text block, so the switch below becomes its sibling inside
                        // the header row; the next endGroup closes the header.
                        composer.endGroup(true);
                        Switches.show(summary.enabled, onClick, null, false, null, composer, 0);
                        composer.endGroup(true);
                        // Button row: 8 units between buttons, with content aligned to the center
                        // end.
                        MeasurePolicy buttonPolicy = BoxLayout2.rowMeasurePolicy(Arrangements.spacedBy(8), Alignment.centerEnd, composer, 6);
                        int keyHash4 = Long.hashCode(composer.compoundKeyHash);
                        LocalsMap locals4 = composer.currentLocals();
                        Modifier buttonModifier = AppContainer.apply(modifier, composer);
                        composer.startNodeGroup();
                        if (composer.inserting) {
                            composer.createNode(init);
                        } else {
                            composer.useNode();
                        }
                        ComposerKt.setNodeValue(buttonPolicy, setArrangement, composer);
                        ComposerKt.setNodeValue(locals4, setContext, composer);
                        ComposeUtils.setKeyHash(keyHash4, composer, setKeyHash, composer, emitter);
                        ComposerKt.setNodeValue(buttonModifier, setModifier, composer);
                        String sourceUrl = summary.sourceUrl;
                        boolean highlighted = this.highlighted;
                        // The URL-present and URL-absent cases use distinct group keys, so
                        // toggling the URL replaces the button's group instead of reusing it. The
                        // empty group keeps the group structure the same shape when there is no
                        // URL.
                        if (sourceUrl != null) {
                            composer.startGroup(1442187635);
                            UniformCornerShape shape = new UniformCornerShape(18);
                            ComposableLambda actionLabel = ComposableLambdas.composableLambda(-2123119385, new ExtensionsContent(highlighted, 19), composer);
                            HeaderUtils.button(onAction, null, false, shape, null, null, null, actionLabel, composer, 805306368, 502);
                            composer.endGroup(false);
                        } else {
                            composer.startGroup(1442398094);
                            composer.endGroup(false);
                        }
                        // The retry button is composed whether or not the URL exists, and its
                        // label lambda gets the same highlighted flag as the action label.
                        ComposableLambda retryLabel = ComposableLambdas.composableLambda(1732815863, new ExtensionsContent(highlighted, 21), composer);
                        HeaderUtils.textButton(this.onRetry, null, false, null, null, null, retryLabel, composer, 805306368, 510);
                        // Closes the button row and then the outer row, the two opens still
                        // pending.
                        composer.endGroup(true);
                        composer.endGroup(true);
                    } else {
                        // When the composer finds nothing to redo, the whole card subtree is
                        // skipped and no node setters run.
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    // Restart path: the flags are built from 1, the same low force bit tested in
                    // the drawing path, and the card composable is re-entered with this lambda's
                    // captured arguments.
                    int flags = ComposerKt.updateChangedFlags(1);
                    SourceScreens.customSourceCard(item, this.highlighted, onClick, onAction, this.onRetry, composer, flags);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Builds the restart variant (mode 1), carrying the arguments the card composable needs.
     */
    public ScreenContent(CustomSourceSummary item, boolean highlighted, Function1 onClick, Function0 onAction, Function0 onRetry, int i) {
        mode = 1;
        this.item = item;
        this.highlighted = highlighted;
        this.onClick = onClick;
        this.onAction = onAction;
        this.onRetry = onRetry;
    }
}
