/*
 * Holds the arguments of one of two composable bodies and runs it as a (composer, flags) function,
 * in a mode fixed by the constructor. Mode 0 forwards its stored values to
 * MotionDefaults.screenContent. Mode 1 builds a full-size layout node with the screen colour as
 * its background. Inside that node it adds a primary overlay when enabled, and a secondary overlay
 * when visibleState reads true. The untyped fields are shared slots whose meaning changes with
 * mode, and invoke casts them back, so each must hold what its mode expects.
 */
package app.manga.reader;

import android.view.View;

import java.util.List;
import java.util.Map;

import foundation.Backgrounds;
import graphics.GraphicsModifiers;
import insets.InsetPadding;
import insets.InsetsSpec;
import lambdas.StateSetterLambda;
import layout.BoxLayouts;
import layout.SizeModifiers;
import materialize.ModifierMaterializer;
import measure.MeasureRule;
import node.NodeFactory;
import node.NodeSetters;
import overlay.ReaderOverlays;
import paging.PageInfo;
import app.progress.ChapterProgressValue;
import app.progress.ReadingMode;
import runtime.ComposerDefaults;
import runtime.EmptyMarker;
import runtime.LocalValueMap;
import runtime.MutableValue;
import runtime.RuntimeComposer;
import runtime.RuntimeSupport;
import runtime.StateValue;
import theme.DisplayMode;
import ui.Alignments;
import ui.ModifierChain;
import ui.ModifierRoot;
import viewer.ReaderController;
import viewer.ReaderScreenState;
import viewer.ReaderSettings;
import viewer.ViewActionLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda implements Function2 {
    public final int mode;
    /**
     * Contents in mode 0 and mode 1: screenState is a ScreenState or a ReaderScreenState; repo is
     * a ReadingMode or ReaderSettings; state is a ChapterProgressValue or a DisplayMode; property
     * is the chapter List or PageInfo; value is the episode Map or InsetsSpec; content is a
     * content slot or an InsetPadding.
     */
    public final Object screenState;
    public final Object repo;
    public final Enum state;
    public final boolean enabled;
    public final Object property;
    public final Object value;
    public final boolean secondaryEnabled;
    public final Object content;
    /**
     * Further slots: onAction5 is a Function2 or the View; onAction3 is a Function1 or the flag
     * MutableValue; onAction6 is a Function0 or the ReaderController. onAction4, onAction1 and
     * onAction7 are Function0 callbacks in mode 0, and the layer, visibility and text states in
     * mode 1.
     */
    public final Object onAction5;
    /**
     * The one callback typed the same in both modes. It is passed to screenContent in mode 0 and
     * to the secondary overlay in mode 1.
     */
    public final Function0 onAction2;
    public final Object onAction3;
    public final Object onAction6;
    public final Object onAction4;
    public final Object onAction1;
    public final Object onAction7;

    public ScreenContentLambda(ScreenState screenState, ReadingMode repo, ChapterProgressValue source, boolean enabled, List chapters, Map episode, boolean secondaryEnabled, Function2 content, Function2 onAction5, Function0 onAction2, Function1 onAction3, Function0 onAction6, Function0 onAction4, Function0 onAction1, Function0 onAction7, int changedFlags) {
        this.mode = 0;
        this.screenState = screenState;
        this.repo = repo;
        this.state = source;
        this.enabled = enabled;
        this.property = chapters;
        this.value = episode;
        this.secondaryEnabled = secondaryEnabled;
        this.content = content;
        this.onAction5 = onAction5;
        this.onAction2 = onAction2;
        this.onAction3 = onAction3;
        this.onAction6 = onAction6;
        this.onAction4 = onAction4;
        this.onAction1 = onAction1;
        this.onAction7 = onAction7;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                {
                    ScreenState screen = (ScreenState) this.screenState;
                    ReadingMode readingMode = (ReadingMode) this.repo;
                    ChapterProgressValue source = (ChapterProgressValue) this.state;
                    List chapters = (List) this.property;
                    Map episode = (Map) this.value;
                    Function2 contentSlot = (Function2) this.content;
                    Function2 secondSlot = (Function2) this.onAction5;
                    Function1 selectAction = (Function1) this.onAction3;
                    Function0 action6 = (Function0) this.onAction6;
                    Function0 action4 = (Function0) this.onAction4;
                    Function0 action1 = (Function0) this.onAction1;
                    Function0 action7 = (Function0) this.onAction7;
                    RuntimeComposer composer = (RuntimeComposer) obj;
                    // Each call passes flag word 1 through updateChangedFlags. Nothing from obj2
                    // is used, and this mode has no skip check.
                    int flags = RuntimeSupport.updateChangedFlags(1);
                    MotionDefaults.screenContent(screen, readingMode, source, this.enabled, chapters, episode, this.secondaryEnabled, contentSlot, secondSlot, this.onAction2, selectAction, action6, action4, action1, action7, composer, flags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    ReaderScreenState screen = (ReaderScreenState) this.screenState;
                    ReaderSettings settings = (ReaderSettings) this.repo;
                    DisplayMode displayMode = (DisplayMode) this.state;
                    PageInfo pageInfo = (PageInfo) this.property;
                    InsetsSpec insets = (InsetsSpec) this.value;
                    InsetPadding padding = (InsetPadding) this.content;
                    View view = (View) this.onAction5;
                    ReaderController controller = (ReaderController) this.onAction6;
                    StateValue layerState = (StateValue) this.onAction4;
                    StateValue visibleState = (StateValue) this.onAction1;
                    StateValue textState = (MutableValue) this.onAction7;
                    StateValue flagState = (MutableValue) this.onAction3;
                    RuntimeComposer composer = (RuntimeComposer) obj;
                    int changed = (Integer) obj2;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // The node's modifier fills the full size and paints screen.color behind
                        // the content in a rectangle shape.
                        ModifierChain background = Backgrounds.background(SizeModifiers.fillMaxSize, screen.color, GraphicsModifiers.rectangleShape);
                        MeasureRule measureRule = BoxLayouts.boxMeasureRule(Alignments.topStart, false);
                        // Long.hashCode folds the 64-bit compound key into an int by XOR of its
                        // high and low halves; for example, 0x1_00000002 becomes 3.
                        int hashCode = Long.hashCode(composer.compoundKeyHash);
                        // The local map and the materialised modifier are read before the node
                        // group opens, then written into the node by the setters below.
                        LocalValueMap localMap = composer.currentLocalMap();
                        ModifierChain materialized = ModifierMaterializer.materialize(background, composer);
                        NodeFactory factory = NodeSetters.factory;
                        // Opens the node's group. When the composer is inserting, a fresh node is
                        // created from the factory; otherwise the existing node is reused.
                        // end(true) at the bottom closes this group.
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode(factory);
                        } else {
                            composer.useNode();
                        }
                        // The setters apply the measure rule, locals, key hash and modifier to the
                        // current node; applyUpdate runs keyHashUpdate after the hash is set.
                        RuntimeSupport.set(measureRule, NodeSetters.setMeasureRule, composer);
                        RuntimeSupport.set(localMap, NodeSetters.setLocalMap, composer);
                        RuntimeSupport.set(hashCode, NodeSetters.setKeyHash, composer);
                        RuntimeSupport.applyUpdate(composer, NodeSetters.keyHashUpdate);
                        RuntimeSupport.set(materialized, NodeSetters.setModifier, composer);
                        boolean shown = this.enabled;
                        EmptyMarker empty = ComposerDefaults.empty;
                        // Each branch opens a replace group with its own key, even the empty else.
                        // Switching enabled therefore swaps whole groups instead of letting
                        // remembered slots from one branch be read by the other.
                        if (shown) {
                            composer.startReplaceGroup(-1453161952);
                            boolean inputsChanged = composer.changedInstance(view) | composer.changed(controller);
                            Object remembered = composer.rememberedValue();
                            // The overlay action is rebuilt when the view instance or the
                            // controller changed, or on first composition. ViewActionLambda mode 0
                            // is used here, and mode 1 for the secondary overlay.
                            if (inputsChanged || remembered == empty) {
                                remembered = new ViewActionLambda(view, controller, 0);
                                composer.updateRememberedValue(remembered);
                            }
                            ReaderOverlays.primaryOverlay(settings, screen, displayMode, pageInfo, insets, padding, (Function0) remembered, composer, 8);
                            composer.end(false);
                        } else {
                            composer.startReplaceGroup(-1452556522);
                            composer.end(false);
                        }
                        // visibleState is read each time this body runs; when it is true, the
                        // secondary overlay is composed with the current text and flag values.
                        if ((Boolean) visibleState.getValue()) {
                            composer.startReplaceGroup(-1452501218);
                            String text = (String) textState.getValue();
                            boolean flag = (Boolean) flagState.getValue();
                            boolean inputsChanged = composer.changedInstance(view) | composer.changed(controller);
                            Object remembered = composer.rememberedValue();
                            if (inputsChanged || remembered == empty) {
                                remembered = new ViewActionLambda(view, controller, 1);
                                composer.updateRememberedValue(remembered);
                            }
                            Function0 function = (Function0) remembered;
                            boolean layerChanged = composer.changed(layerState);
                            Object rememberedBlock = composer.rememberedValue();
                            // The graphicsLayer block is remembered under layerState alone, so it
                            // is replaced only when that state object changes.
                            if (layerChanged || rememberedBlock == empty) {
                                rememberedBlock = new StateSetterLambda(layerState, 16);
                                composer.updateRememberedValue(rememberedBlock);
                            }
                            Function1 block = (Function1) rememberedBlock;
                            ModifierChain layer = GraphicsModifiers.graphicsLayer(ModifierRoot.instance, block);
                            // shown is the enabled value again, so the secondary overlay also
                            // learns whether the primary overlay is present.
                            ReaderOverlays.secondaryOverlay(screen, this.secondaryEnabled, shown, text, flag, this.onAction2, function, layer, composer, 0);
                            composer.end(false);
                        } else {
                            composer.startReplaceGroup(-1451863114);
                            composer.end(false);
                        }
                        composer.end(true);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }

    public ScreenContentLambda(ReaderScreenState screen, boolean enabled, ReaderSettings settings, DisplayMode displayMode, PageInfo pageInfo, InsetsSpec insets, InsetPadding padding, View view, ReaderController controller, boolean secondaryEnabled, Function0 onAction2, StateValue layerState, StateValue visibleState, MutableValue textState, MutableValue flagState) {
        this.mode = 1;
        this.screenState = screen;
        this.enabled = enabled;
        this.repo = settings;
        this.state = displayMode;
        this.property = pageInfo;
        this.value = insets;
        this.content = padding;
        this.onAction5 = view;
        this.onAction6 = controller;
        this.secondaryEnabled = secondaryEnabled;
        this.onAction2 = onAction2;
        this.onAction4 = layerState;
        this.onAction1 = visibleState;
        this.onAction7 = textState;
        this.onAction3 = flagState;
    }
}
