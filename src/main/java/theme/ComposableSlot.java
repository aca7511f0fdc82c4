/*
 * A two-argument composable lambda taking a Composer and an Integer of changed flags, whose branch
 * is picked by kind. Some branches call the wrapped content directly, but only when
 * composer.shouldExecute agrees; otherwise they skip the group. Other branches pass the content to
 * a screen-level composable along with a fixed flags value from ComposerKt.changedFlags. Kind 7
 * emits its own row layout node and composes the content inside it.
 */
package theme;

import app.nav.transition.NavTransitionKt;

import composables.ComposableContent;

import controls.ControlsPanel;

import app.data.AnimeRowMapper;

import dialogs.DialogContent;

import app.episodes.DetailUiComponents;

import app.home.AnimeComponents;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import layout.Arrangements;
import layout.MeasurePolicy;
import layout.Paddings;
import layout.RowPolicies;
import layout.RowScopeInstance;

import app.compose.lambdas.DimenValues;
import material.SettingsViewModel;

import modifiers.ModifierMaterializer;

import nodes.NodeConstructor;
import nodes.NodeSetters;
import nodes.UiNode;

import app.player2.PlayerUi;

import runtime.Composer;
import runtime.ComposerKt;
import runtime.LocalMap;

import ui.Alignments;
import ui.ModifierDefaults;
import ui.UiModifier;

public final class ComposableSlot implements Function2 {
    /**
     * Branch selector for invoke. Kinds 0 to 15 have cases, and any other value runs the PlayerUi
     * branch.
     */
    public final int kind;
    /**
     * The composable that every branch either invokes or hands to another composable.
     */
    public final ComposableContent content;

    /**
     * Ignores i and always sets kind 4, the elevatedContainer branch.
     */
    public ComposableSlot(ComposableContent content, int i) {
        kind = 4;
        float elevation = DimenValues.screenElevation;
        float sameElevation = DimenValues.screenElevation;
        this.content = content;
    }

    /**
     * The byte parameter only tells this overload apart from the others; kind is taken from i.
     */
    public ComposableSlot(ComposableContent content, int i, byte b) {
        this.kind = i;
        this.content = content;
    }

    /**
     * Only the second int sets kind; the first one is not stored.
     */
    public ComposableSlot(ComposableContent content, int i, int i2) {
        this.kind = i2;
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // rowScope is fetched once here; kinds 6, 7 and 15 pass it to content as the scope
        // argument.
        int i = this.kind;
        RowScopeInstance rowScope = RowScopeInstance.instance;
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                int iIntValue = ((Integer) obj2).intValue();
                // shouldExecute receives bit 0 of the flags and whether the low two bits differ
                // from 2. Flags 2 give (0, false), flags 3 give (1, true) and flags 0 give (0,
                // true). When it returns false, skipToGroupEnd moves past the group's stored
                // contents so the composer's position stays in step.
                int i2 = iIntValue & 3;
                if (composer.shouldExecute(iIntValue & 1, i2 != 2)) {
                    // The content is called with flags 0, so no changed bits are passed down.
                    this.content.invoke(composer, Integer.valueOf(0));
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The incoming flags are unboxed but not used; showRow always receives
                // changedFlags(7).
                AnimeRowMapper.showRow(this.content, composer2, ComposerKt.changedFlags(7));
                return Unit.INSTANCE;
            case 2:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                DetailUiComponents.detailSection(this.content, composer3, ComposerKt.changedFlags(7));
                return Unit.INSTANCE;
            case 3:
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).intValue();
                AnimeComponents.contentSection(this.content, composer4, ComposerKt.changedFlags(7));
                return Unit.INSTANCE;
            case 4:
                float elevation = DimenValues.screenElevation;
                float sameElevation = DimenValues.screenElevation;
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Same delegation pattern as kinds 1 to 3, but elevatedContainer gets
                // changedFlags(439).
                DimenValues.elevatedContainer(this.content, composer5, ComposerKt.changedFlags(439));
                return Unit.INSTANCE;
            case 5:
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).intValue();
                // The settings content gets changedFlags(55).
                SettingsViewModel.settingsContent(this.content, composer6, ComposerKt.changedFlags(55));
                return Unit.INSTANCE;
            case 6:
                Composer composer7 = (Composer) obj;
                int iIntValue2 = ((Integer) obj2).intValue();
                int i3 = iIntValue2 & 3;
                if (composer7.shouldExecute(iIntValue2 & 1, i3 != 2)) {
                    // Same guard as kind 0, but the content receives the row scope before the
                    // composer.
                    this.content.invoke(rowScope, composer7, Integer.valueOf(0));
                } else {
                    composer7.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 7:
                Composer composer8 = (Composer) obj;
                int iIntValue3 = ((Integer) obj2).intValue();
                int i4 = iIntValue3 & 3;
                boolean shouldRun = composer8.shouldExecute(iIntValue3 & 1, i4 != 2);
                ComposableContent rowContent = this.content;
                if (shouldRun) {
                    // The row's modifier is the base modifier with 16 padding on every side, and
                    // the row lays out its children 12 apart, vertically centered.
                    UiModifier modifier = ModifierDefaults.base;
                    UiModifier paddedModifier = Paddings.all(modifier, 16);
                    MeasurePolicy rowPolicy = RowPolicies.measurePolicy(Arrangements.spacedBy(12), Alignments.verticalCenter, composer8, 6);
                    // The compound key hash is folded to an int by XOR-ing its high and low
                    // halves. For example, 0x1_0000_0002 becomes 1 ^ 2 = 3.
                    int keyHash = Long.hashCode(composer8.compoundKeyHash);
                    LocalMap localMap = composer8.currentLocalMap();
                    UiModifier materializedModifier = ModifierMaterializer.materialize(paddedModifier, composer8);
                    UiNode.companion.getClass();
                    NodeConstructor nodeConstructor = NodeSetters.constructor;
                    // The node must be started and then created (on first insertion) or reused
                    // before the setters run, because each setter applies to the current node.
                    composer8.startNode();
                    if (composer8.inserting) {
                        composer8.createNode(nodeConstructor);
                    } else {
                        composer8.useNode();
                    }
                    // Setters run in this order: measure policy, local map, key hash, then the
                    // key-hash callback and the materialized modifier.
                    ComposerKt.applySetter(rowPolicy, NodeSetters.setMeasurePolicy, composer8);
                    ComposerKt.applySetter(localMap, NodeSetters.setLocalMap, composer8);
                    ComposerKt.applySetter(Integer.valueOf(keyHash), NodeSetters.setKeyHash, composer8);
                    ComposerKt.applyHashSetter(composer8, NodeSetters.onKeyHash);
                    ComposerKt.applySetter(materializedModifier, NodeSetters.setModifier, composer8);
                    // The children are composed inside the open node with flags 6 rather than 0,
                    // and only then does endNode close it.
                    rowContent.invoke(rowScope, composer8, Integer.valueOf(6));
                    composer8.endNode(true);
                } else {
                    composer8.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 8:
                Composer composer9 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Kinds 8 and 9 behave the same: both call animatedContent with changedFlags(49).
                NavTransitionKt.animatedContent(this.content, composer9, ComposerKt.changedFlags(49));
                return Unit.INSTANCE;
            case 9:
                Composer composer10 = (Composer) obj;
                ((Integer) obj2).intValue();
                NavTransitionKt.animatedContent(this.content, composer10, ComposerKt.changedFlags(49));
                return Unit.INSTANCE;
            case 10:
                Composer composer11 = (Composer) obj;
                int iIntValue4 = ((Integer) obj2).intValue();
                int i5 = iIntValue4 & 3;
                // Kinds 10, 11 and 12 repeat kind 0's guarded direct call.
                if (composer11.shouldExecute(iIntValue4 & 1, i5 != 2)) {
                    this.content.invoke(composer11, Integer.valueOf(0));
                } else {
                    composer11.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 11:
                Composer composer12 = (Composer) obj;
                int iIntValue5 = ((Integer) obj2).intValue();
                int i6 = iIntValue5 & 3;
                if (composer12.shouldExecute(iIntValue5 & 1, i6 != 2)) {
                    this.content.invoke(composer12, Integer.valueOf(0));
                } else {
                    composer12.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 12:
                Composer composer13 = (Composer) obj;
                int iIntValue6 = ((Integer) obj2).intValue();
                int i7 = iIntValue6 & 3;
                if (composer13.shouldExecute(iIntValue6 & 1, i7 != 2)) {
                    this.content.invoke(composer13, Integer.valueOf(0));
                } else {
                    composer13.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 13:
                Composer composer14 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Kinds 13 and 14 pass the content to a panel or dialog composable with
                // changedFlags(7).
                ControlsPanel.show(this.content, composer14, ComposerKt.changedFlags(7));
                return Unit.INSTANCE;
            case 14:
                Composer composer15 = (Composer) obj;
                ((Integer) obj2).intValue();
                DialogContent.show(this.content, composer15, ComposerKt.changedFlags(7));
                return Unit.INSTANCE;
            case 15:
                Composer composer16 = (Composer) obj;
                int iIntValue7 = ((Integer) obj2).intValue();
                int i8 = iIntValue7 & 3;
                if (composer16.shouldExecute(iIntValue7 & 1, i8 != 2)) {
                    // Same row-scoped guarded call as kind 6.
                    this.content.invoke(rowScope, composer16, Integer.valueOf(0));
                } else {
                    composer16.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer17 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Any kind outside 0 to 15 ends up here and shows the player UI.
                PlayerUi.show(this.content, composer17, ComposerKt.changedFlags(7));
                return Unit.INSTANCE;
        }
    }
}
