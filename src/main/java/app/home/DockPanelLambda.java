/*
 * Composes the top dock area as a composable body. While the state flag is false, it emits a
 * padded full-width box holding the sync panel, plus a bell button in stats mode. It then emits a
 * second box, aligned to the top end, that holds the top dock. Both boxes read their lists from
 * the HomeUiState kept in onDismiss, and both panels take a status mode chosen by statsMode. Click
 * callbacks are kept in the composer's remembered slots, which are read back in call order, so the
 * order of the remember steps must stay as written.
 */
package app.home;

import android.view.View;

import callbacks.CounterAction;
import composed.AppContainer;
import dock.DockEntry;
import app.tasks.DownloadCallback;
import graphics.Color2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import lambdas.ComposableLambda;
import lambdas.ComposableLambdas;
import layout.AlignmentHelpers;
import layout.BoxScopeInstance;
import layout.PaddingKt;
import layout.SizeModifiers;
import lists.AnimeListState;
import measure.MeasurePolicy;
import app.library.model.AnimeDetails;
import node.ComposeNodeFactories;
import node.ComposeNodeInit;
import node.NodeApplier;
import app.ui.updates.BellButton;
import app.ui.updates.LoadingState;
import app.ui.updates.NotificationStrings;
import panels.BellButtonKt;
import platform.ModifierKt;
import runtime.Composer;
import runtime.ComposerDefaults;
import runtime.ComposerKt;
import runtime.CompositionContext;
import runtime.CounterState;
import runtime.EmptyMarker;
import runtime.MutableState;
import runtime.MutableState2;
import ui.Alignment;
import ui.BoxAlignment;
import ui.Modifier2;
import ui.ModifierCompanion;

public final class DockPanelLambda implements Function2 {
    /**
     * Boolean flag read twice per pass: false shows the full-width sync box, and its value is also
     * handed to the top dock.
     */
    public final MutableState state;
    /**
     * Selects the stats layout: it shows the bell button, sets both panels to STATS and gives the
     * dock bell content; otherwise the panels use SYNC_PANEL and the dock gets null bell content.
     */
    public final boolean statsMode;
    public final NotificationStrings uiState;
    public final DockEntry callbacks;
    public final LoadingState actions;
    public final Function0 onRefresh;
    public final AnimeDetails data;
    public final Function0 onOpen;
    public final Function0 onClose;
    public final Function0 anchorView;
    /**
     * A View despite its name; a change of this instance rebuilds both ViewCallbackLambda
     * callbacks.
     */
    public final View isCompact;
    /**
     * Used inverted: true turns the panels' interactive argument off.
     */
    public final boolean itemsState;
    /**
     * Holds the HomeUiState whose dockList and syncList feed both panels, and whose syncList size
     * goes to the bell button and the sync panel.
     */
    public final MutableState2 onDismiss;
    public final Function0 statusState;
    public final MutableState2 onRetry;
    /**
     * Captured by the CounterAction, which is remembered only on first composition, so the slot
     * keeps the counter seen then.
     */
    public final CounterState counter;

    public DockPanelLambda(MutableState mutableState, boolean bl, NotificationStrings uiState,
            DockEntry callbacks, LoadingState actions, Function0 onRefresh,
            AnimeDetails data, Function0 onOpen, Function0 onClose, Function0 anchorView,
            View isCompact, boolean itemsState, MutableState2 onDismiss, Function0 statusState,
            MutableState2 onRetry, CounterState counter) {
        this.state = mutableState;
        this.statsMode = bl;
        this.uiState = uiState;
        this.callbacks = callbacks;
        this.actions = actions;
        this.onRefresh = onRefresh;
        this.data = data;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.anchorView = anchorView;
        this.isCompact = isCompact;
        this.itemsState = itemsState;
        this.onDismiss = onDismiss;
        this.statusState = statusState;
        this.onRetry = onRetry;
        this.counter = counter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = (Integer) obj2;
        // With intValue 2, changed is false and forceFlag is 0, which lets shouldExecute skip the
        // body; with 3 or 1 the force bit is set.
        boolean changed = (intValue & 3) != 2;
        int forceFlag = intValue & 1;
        NodeApplier applier = composer.applier;
        if (composer.shouldExecute(forceFlag, changed)) {
            MutableState state = this.state;
            boolean expanded = (Boolean) state.getValue();
            ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            boolean statsMode = this.statsMode;
            NotificationStrings uiState = this.uiState;
            DockEntry callbacks = this.callbacks;
            LoadingState actions = this.actions;
            Function0 onRefresh = this.onRefresh;
            AnimeDetails data = this.data;
            Function0 onOpen = this.onOpen;
            Function0 onClose = this.onClose;
            Function0 anchorView = this.anchorView;
            View view = this.isCompact;
            boolean itemsState = this.itemsState;
            MutableState2 onDismiss = this.onDismiss;
            Function0 statusState = this.statusState;
            MutableState2 onRetry = this.onRetry;
            BoxAlignment topStart = Alignment.TOP_START;
            EmptyMarker empty = ComposerDefaults.EMPTY;
            // Collapsed branch; the expanded branch still opens and closes its own replace group,
            // so each path leaves a matching group structure.
            if (!expanded) {
                composer.startReplaceGroup(-1058888620);
                // Modifiers apply in chain order: full width first, then window-insets padding,
                // then the two extra paddings, so the extra space sits inside the insets.
                Modifier2 boxModifier = PaddingKt.paddingSymmetricDefault(PaddingKt.paddingDefault(PaddingKt.insetsPadding(SizeModifiers.fillMaxWidth(modifierCompanion, 1.0F), PaddingKt.DEFAULT_INSETS), 0.0F, 20, 0.0F, 8, 5), 24, 0.0F,
                        2);
                MeasurePolicy boxPolicy = AlignmentHelpers.boxMeasurePolicy(topStart, false);
                int hashCode = Long.hashCode(composer.compoundKeyHash);
                CompositionContext localMap = composer.currentCompositionLocalMap();
                Modifier2 materialized = AppContainer.materializeModifier(boxModifier, composer);
                ComposeNodeInit constructor = ComposeNodeFactories.CONSTRUCTOR;
                // A node is created only while the composer is inserting; on recomposition the
                // existing node is reused. The setters below then update it, with the modifier set
                // last, after initNode.
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(constructor);
                } else {
                    composer.useNode();
                }
                ComposerKt.set(boxPolicy, ComposeNodeFactories.SET_MEASURE_POLICY, composer);
                ComposerKt.set(localMap, ComposeNodeFactories.SET_LOCALS, composer);
                ComposerKt.set(hashCode, ComposeNodeFactories.SET_KEY_HASH, composer);
                ComposerKt.initNode(composer, ComposeNodeFactories.INIT_NODE);
                ComposerKt.set(materialized, ComposeNodeFactories.SET_MODIFIER, composer);
                BoxAlignment centerEnd = Alignment.CENTER_END;
                if (statsMode) {
                    // The bell button appears only in stats mode; the other branch opens an empty
                    // group with its own key, so switching mode replaces the group rather than
                    // misaligning slots.
                    composer.startReplaceGroup(-1231608891);
                    BellButton.show(((HomeUiState) onDismiss.getValue()).syncList.size(), false, callbacks, actions, uiState.badgeValue, onRefresh,
                            PaddingKt.paddingDefault(boxScope.align(modifierCompanion, centerEnd), 0.0F, 0.0F, 96, 0.0F, 11), 48, composer, 12586032, 0);
                    composer.end(false);
                } else {
                    composer.startReplaceGroup(-1230973825);
                    composer.end(false);
                }
                AnimeListState dockList = ((HomeUiState) onDismiss.getValue()).dockList;
                int size = ((HomeUiState) onDismiss.getValue()).syncList.size();
                long panelColor = Color2.PANEL_COLOR;
                Modifier2 panelModifier = boxScope.align(modifierCompanion, centerEnd);
                SyncPanelState panelState = statsMode ? SyncPanelState.STATS : SyncPanelState.SYNC_PANEL;
                // Rebuilt when the View instance changes, or on first composition while the slot
                // still holds the EMPTY marker; this one is built with 1, the dock's with 2.
                boolean viewChanged = composer.changedInstance(view);
                Object panelAction = composer.rememberedValue();
                if (viewChanged || panelAction == empty) {
                    panelAction = new ViewCallbackLambda(view, statusState, onRetry, 1);
                    composer.updateRememberedValue(panelAction);
                }
                // The panel is interactive only while itemsState is false.
                AnimeComponents.showSyncPanel(data, dockList, size, onOpen, onClose, anchorView, panelColor, false, panelModifier, panelState, (Function0) panelAction, !itemsState, composer, 14155776);
                // Closes the box node, then the collapsed branch's replace group.
                composer.end(true);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-1056109408);
                composer.end(false);
            }
            // Built in both branches, so the dock is present whether or not the flag is set; it is
            // aligned to the top end, with 16 passed to the padding call.
            Modifier2 dockModifier = PaddingKt.paddingDefault(boxScope.align(modifierCompanion, Alignment.TOP_END), 0.0F, 0.0F, 16, 0.0F, 11);
            MeasurePolicy dockPolicy = AlignmentHelpers.boxMeasurePolicy(topStart, false);
            int dockHash = Long.hashCode(composer.compoundKeyHash);
            CompositionContext dockLocals = composer.currentCompositionLocalMap();
            Modifier2 dockMaterialized = AppContainer.materializeModifier(dockModifier, composer);
            ComposeNodeInit dockConstructor = ComposeNodeFactories.CONSTRUCTOR;
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(dockConstructor);
            } else {
                composer.useNode();
            }
            ComposerKt.set(dockPolicy, ComposeNodeFactories.SET_MEASURE_POLICY, composer);
            ComposerKt.set(dockLocals, ComposeNodeFactories.SET_LOCALS, composer);
            ComposerKt.set(dockHash, ComposeNodeFactories.SET_KEY_HASH, composer);
            ComposerKt.initNode(composer, ComposeNodeFactories.INIT_NODE);
            ComposerKt.set(dockMaterialized, ComposeNodeFactories.SET_MODIFIER, composer);
            boolean expandedNow = (Boolean) state.getValue();
            AnimeListState dockItems = ((HomeUiState) onDismiss.getValue()).dockList;
            AnimeListState syncItems = ((HomeUiState) onDismiss.getValue()).syncList;
            // The test tag lets UI tests find the dock by the string home_top_dock.
            Modifier2 taggedModifier = ModifierKt.testTag(PaddingKt.paddingDefault(modifierCompanion, 0.0F, 12, 0.0F, 0.0F, 13), "home_top_dock");
            SyncPanelState dockPanelState = statsMode ? SyncPanelState.STATS : SyncPanelState.SYNC_PANEL;
            boolean interactive = !itemsState;
            ComposableLambda bellContent;
            // Bell content is a remembered composable lambda built only in stats mode; otherwise
            // the dock gets null.
            if (statsMode) {
                composer.startReplaceGroup(1449830090);
                bellContent = ComposableLambdas.rememberComposableLambda(180416909, new DownloadCallback(callbacks, actions, uiState, onRefresh, onDismiss), composer);
                composer.end(false);
            } else {
                composer.startReplaceGroup(1450376062);
                composer.end(false);
                bellContent = null;
            }
            boolean dockViewChanged = composer.changedInstance(view);
            Object dockAction = composer.rememberedValue();
            // A second remembered slot with the same keys as the panel callback; since slots are
            // read in order, swapping the two remember blocks would hand each the other's stored
            // callback.
            if (dockViewChanged || dockAction == empty) {
                dockAction = new ViewCallbackLambda(view, statusState, onRetry, 2);
                composer.updateRememberedValue(dockAction);
            }
            Function0 dockClick = (Function0) dockAction;
            Object counterAction = composer.rememberedValue();
            // Keyed only on the EMPTY marker, so it is created on first composition and then kept.
            if (counterAction == empty) {
                counterAction = new CounterAction(4, this.counter);
                composer.updateRememberedValue(counterAction);
            }
            BellButtonKt.showTopDock(callbacks, expandedNow, data, dockItems, syncItems, onOpen, onClose, anchorView, taggedModifier, dockPanelState, dockClick, interactive, bellContent, (Function0) counterAction, composer,
                    100663296);
            // Closes the dock box node.
            composer.end(true);
        } else {
            // A skipped pass keeps the previous output by jumping over this group's content.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
