/*
 * Composes one row of a lazy list of Anime items. It looks up the item at the given index and
 * remembers a card state for it. It then draws either a shared media card inside a swipe-tracking
 * box, when showPanel is true, or a swipe-to-dismiss container whose content lambda gets the same
 * card arguments. The card's click and header callbacks are remembered per item and rebuilt when
 * the view, controller, click handler or item changes. In the dismiss path, the dismiss state is
 * saveable, and its current value goes to Effect.launch with a remembered MediaPlayer block.
 */
package app.home;

import android.view.View;

import animation.AnimatedVisibilityScope;
import animation.CardStyle;
import app.media.MediaPlayer;
import banner.BannerController;
import callbacks.SwipeAction;
import composed.AppContainer;
import app.biometriclock.LambdaDispatcher2;
import app.flow.EpisodeSelection;
import gestures.SwipeTracker;
import groups.ComposerGroups;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import lambdas.ComposableLambda;
import lambdas.ComposableLambdas;
import layout.AlignmentHelpers;
import layout.PaddingKt;
import app.log.LazyItemScope;
import material.DismissState;
import material.ProgressCallback;
import material.SwipeToDismiss;
import measure.MeasurePolicy;
import app.library.model.Anime;
import app.library.model.AnimeDetails;
import node.ComposeNodeFactories;
import node.ComposeNodeInit;
import app.draw.ConfigCallbackAdapter;
import refresh.SwipeToRefreshState;
import runtime.Composer;
import runtime.ComposerDefaults;
import runtime.ComposerKt;
import runtime.CompositionContext;
import runtime.Effect;
import runtime.EmptyMarker;
import runtime.MutableState;
import runtime.MutableState2;
import saveable.RememberSaveable;
import app.manga.reader.SwitchFunction;
import app.core.work.ExpiryListener;
import swipe.DismissBackground;
import ui.Alignment;
import ui.Modifier2;
import ui.ModifierCompanion;

public final class ItemListLambda implements Function4 {
    /**
     * Indexed by the row index passed to invoke; it must hold an Anime at every index the list
     * asks for.
     */
    public final List items;
    public final View anchorView;
    public final Function0 onClick;
    public final BannerController controller;
    /**
     * Chooses the swipe-tracking card path when true and the swipe-to-dismiss path when false.
     */
    public final boolean showPanel;
    public final MutableState titleState;
    public final MutableState subtitleState;
    public final MutableState iconState;
    public final MutableState badgeState;
    public final MutableState colorState;
    public final MutableState2 selectionState;
    public final LibraryViewModel layout;
    public final AnimeDetails data;
    public final EpisodeSelection settings;
    public final CardStyle scope;
    public final AnimatedVisibilityScope theme;
    public final Function2 onItemAction;
    public final MutableState2 hoverState;
    public final MutableState2 focusState;
    public final MutableState2 pressState;
    public final MutableState2 dragState;
    public final MutableState2 errorState;

    public ItemListLambda(List list, View anchorView, Function0 onClick, BannerController controller, boolean showPanel, MutableState titleState, MutableState subtitleState, MutableState iconState, MutableState badgeState, MutableState colorState, MutableState2 selectionState, LibraryViewModel layout, AnimeDetails animeDetails, EpisodeSelection episodeSelection, CardStyle cardStyle, AnimatedVisibilityScope animatedVisibilityScope, Function2 function2, MutableState2 hoverState, MutableState2 focusState, MutableState2 pressState, MutableState2 dragState, MutableState2 errorState) {
        this.items = list;
        this.anchorView = anchorView;
        this.onClick = onClick;
        this.controller = controller;
        this.showPanel = showPanel;
        this.titleState = titleState;
        this.subtitleState = subtitleState;
        this.iconState = iconState;
        this.badgeState = badgeState;
        this.colorState = colorState;
        this.selectionState = selectionState;
        this.layout = layout;
        this.data = animeDetails;
        this.settings = episodeSelection;
        this.scope = cardStyle;
        this.theme = animatedVisibilityScope;
        this.onItemAction = function2;
        this.hoverState = hoverState;
        this.focusState = focusState;
        this.pressState = pressState;
        this.dragState = dragState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        LazyItemScope lazyItemScope = (LazyItemScope) obj;
        int intValue = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int intValue2 = ((Number) obj4).intValue();
        // Builds the dirty mask. When bits 1-2 are empty, 4 marks a changed scope and 2 an
        // unchanged one. When bits 4-5 are empty, 32 marks a changed index and 16 an unchanged
        // one.
        int dirty = (intValue2 & 6) == 0 ? intValue2 | (composer.changed(lazyItemScope) ? 4 : 2) : intValue2;
        if ((intValue2 & 48) == 0) {
            dirty |= composer.changedInt(intValue) ? 32 : 16;
        }
        // The body may be skipped only when the masked value is exactly 146, for example flags 128
        // with an unchanged scope and index give 128|2|16 = 146. Flags 0 give 18 and run the body,
        // and bit 0 forces it.
        if (composer.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            // List.get throws if the index is outside the list.
            Anime anime = (Anime) this.items.get(intValue);
            composer.startReplaceGroup(-1268232434);
            EpisodeSelection cropOptions = this.settings;
            AnimeCardState animeCardState = AnimeComponents.rememberCardState(this.titleState, this.subtitleState, this.iconState, this.badgeState, this.colorState, this.selectionState, this.layout, this.data, cropOptions, anime, composer, 0);
            View fontsDir = this.anchorView;
            // Bitwise | keeps every changed check running on each pass, since each one consumes
            // its own slot in the composer; short-circuiting would shift the slots.
            boolean z = (((composer.changedInstance(fontsDir)) | (composer.changed(this.onClick))) | (composer.changedInstance(this.controller))) | (composer.changedInstance(anime));
            Object obj9 = composer.rememberedValue();
            EmptyMarker emptyMarker3 = ComposerDefaults.EMPTY;
            // Rebuilt when any key changed, or on first composition while the slot still holds the
            // EMPTY marker.
            if (z || obj9 == emptyMarker3) {
                obj9 = new LookupLinksContinuation(fontsDir, this.onClick, this.controller, anime);
                composer.updateRememberedValue(obj9);
            }
            Function0 watchingPercent = (Function0) obj9;
            // Keyed like the click callback except for onClick, which this callback does not
            // capture.
            boolean z2 = (((composer.changedInstance(fontsDir)) | (composer.changedInstance(this.controller))) | (composer.changedInstance(anime)));
            Object obj10 = composer.rememberedValue();
            if (z2 || obj10 == emptyMarker3) {
                obj10 = new LoadCacheContinuation(fontsDir, this.controller, anime, 0);
                composer.updateRememberedValue(obj10);
            }
            Function0 onHeaderClick = (Function0) obj10;
            // 16 is passed as the symmetric padding; both paths use this modifier.
            Modifier2 itemModifier = PaddingKt.paddingSymmetricDefault(ModifierCompanion.INSTANCE, 16, 0.0f, 2);
            if (this.showPanel) {
                composer.startReplaceGroup(-1267287803);
                // The SwipeTracker is created once per row and never rebuilt, so its state
                // persists across recompositions.
                Object obj12 = composer.rememberedValue();
                if (obj12 == emptyMarker3) {
                    obj12 = new SwipeTracker(0);
                    composer.updateRememberedValue(obj12);
                }
                SwipeTracker swipeTracker = (SwipeTracker) obj12;
                // The box's modifier records swipes into this tracker, which the SwipeAction below
                // also receives.
                Modifier2 inflate = SwipeToRefreshState.trackSwipe(itemModifier, swipeTracker);
                MeasurePolicy boxPolicy = AlignmentHelpers.boxMeasurePolicy(Alignment.TOP_START, false);
                int anchorView2 = Long.hashCode(composer.compoundKeyHash);
                CompositionContext localMap = composer.currentCompositionLocalMap();
                Modifier2 materialized = AppContainer.materializeModifier(inflate, composer);
                ComposeNodeInit composeNodeInit = ComposeNodeFactories.CONSTRUCTOR;
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(composeNodeInit);
                } else {
                    composer.useNode();
                }
                ComposerKt.set(boxPolicy, ComposeNodeFactories.SET_MEASURE_POLICY, composer);
                ComposerKt.set(localMap, ComposeNodeFactories.SET_LOCALS, composer);
                ComposerKt.set(anchorView2, ComposeNodeFactories.SET_KEY_HASH, composer);
                ComposerKt.initNode(composer, ComposeNodeFactories.INIT_NODE);
                ComposerKt.set(materialized, ComposeNodeFactories.SET_MODIFIER, composer);
                composer.startReplaceGroup(-582708731);
                // Tracker, view, card state and item all key the SwipeAction, which also captures
                // hoverState and focusState.
                boolean z3 = (composer.changedInstance(swipeTracker));
                boolean z4 = (((composer.changedInstance(fontsDir) | z3) | (composer.changed(animeCardState))) | (composer.changedInstance(anime)));
                Object obj13 = composer.rememberedValue();
                if (z4 || obj13 == emptyMarker3) {
                    obj13 = new SwipeAction(swipeTracker, this.anchorView, animeCardState, anime, this.hoverState, this.focusState, 1);
                    composer.updateRememberedValue(obj13);
                }
                Function0 function0 = (Function0) obj13;
                Function2 itemAction = this.onItemAction;
                boolean z5 = (composer.changed(itemAction)) | (composer.changedInstance(anime));
                Object obj14 = composer.rememberedValue();
                if (z5 || obj14 == emptyMarker3) {
                    // Captures the item action and the item; rebuilt when either changes.
                    obj14 = new GetRecommendationsState(itemAction, anime, 0);
                    composer.updateRememberedValue(obj14);
                }
                Function1 current = (Function1) obj14;
                // The modifier slot is null here, because the padding and swipe tracking already
                // sit on the enclosing box.
                MediaItemViews.showSharedMediaCard(this.scope, animeCardState, this.theme, watchingPercent, onHeaderClick, null, function0, current, composer, 0, 16);
                ComposerGroups.endNodeGroups(composer, false, true, false);
            } else {
                composer.startReplaceGroup(-1265234115);
                // CoverImage.INSTANCE is remembered once and is the function handed both to the
                // saver's restore side and to the initial dismiss state.
                Object obj16 = composer.rememberedValue();
                if (obj16 == emptyMarker3) {
                    obj16 = CoverImage.INSTANCE;
                    composer.updateRememberedValue(obj16);
                }
                Function1 function1 = (Function1) obj16;
                ProgressCallback factory = ProgressCallback.Settled;
                Object[] sharedPrefsKey = new Object[0];
                SwitchFunction saveFunction = new SwitchFunction(10, (byte) 0);
                ConfigCallbackAdapter restoreFunction = new ConfigCallbackAdapter(2, function1);
                // Pairs a save function with a restore function for RememberSaveable to use on the
                // DismissState.
                ExpiryListener saver = new ExpiryListener(saveFunction, restoreFunction);
                // The key is the constant 2, so after the first composition the slot's
                // LambdaDispatcher2, built with Settled, is reused rather than rebuilt.
                boolean paramChanged = composer.changedInt(2);
                Object obj17 = composer.rememberedValue();
                if (paramChanged || obj17 == emptyMarker3) {
                    obj17 = new LambdaDispatcher2(factory, false, function1, 27);
                    composer.updateRememberedValue(obj17);
                }
                // No input keys are given, so no key change resets the saved state.
                DismissState dismissState = (DismissState) RememberSaveable.remember(sharedPrefsKey, saver, (Function0) obj17, composer, 0);
                // The draggable state's current value is read during composition, so a change of
                // it recomposes this row.
                ProgressCallback currentValue = (ProgressCallback) dismissState.draggableState.currentValue.getValue();
                boolean z7 = composer.changedInstance(dismissState);
                boolean z8 = (((composer.changedInstance(fontsDir)) | (z7)) | (composer.changedInstance(anime)));
                Object obj18 = composer.rememberedValue();
                if (z8 || obj18 == emptyMarker3) {
                    // Rebuilt when the dismiss state, view or item changes; it also captures the
                    // press, drag and error states.
                    obj18 = new MediaPlayer(dismissState, this.anchorView, anime, this.pressState, this.dragState, this.errorState, null);
                    composer.updateRememberedValue(obj18);
                }
                // The current dismiss value goes to Effect.launch together with the remembered
                // block.
                Effect.launch(currentValue, (Function2) obj18, composer);
                ComposableLambda background = ComposableLambdas.rememberComposableLambda(881895640, new DismissBackground(dismissState, 1), composer);
                SwipeToDismiss.show(dismissState, background, itemModifier, false, false, false, null,
                        ComposableLambdas.rememberComposableLambda(-1324358818, new SwipeToDismissContent(this.scope, animeCardState, this.theme, watchingPercent, onHeaderClick, this.onItemAction, anime), composer), composer,
                        12583352);
                // Closes the dismiss branch's group; the next end closes the row group opened
                // before the card state.
                composer.end(false);
            }
            composer.end(false);
        } else {
            // A skipped pass keeps the previous output by jumping over this group's content.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
