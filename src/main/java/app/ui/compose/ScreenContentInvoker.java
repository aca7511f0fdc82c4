/*
 * Packs seven values into Object fields and, by the kind its constructor sets, unpacks them into a
 * genre tag picker, a cover card, a filter sheet or a feedback section. Kinds 0 and 1 test the
 * Integer argument's low bits and build a click handler through the composer before drawing. Kinds
 * 2 and 3 draw unconditionally. Each branch casts the fields back to the types its constructor
 * stored.
 */
package app.ui.compose;

import app.ui.y0_2;

import android.net.Uri;
import android.view.View;

import app.library.model.AnimeDetails;
import app.anilist.Language;
import app.helpers.FeedbackFactory;
import app.draw.BackdropScreens;
import app.ui.actions.DispatchLambda;
import ui2.GaugeTheme;
import ui2.RefreshViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o1.c3_2;
import o1.e1;

import z.e2_2;

// Content lambda shared by several screens; each constructor fixes the kind and what the fields hold.
public final class ScreenContentInvoker implements Function2 {
    /**
     * kind never comes from an argument: the four constructors set it to 0, 1, 2 and 3, so the
     * default branch is reached only through the kind-3 constructor.
     */
    public final int kind;
    /**
     * A field's type depends on kind. For example, state holds an AnimeEditViewModel for kind 0, a
     * z.g0_2 for kind 1, a y0_2 for kind 2 and a Language for kind 3, so every cast in invoke must
     * match the constructor that set the kind.
     */
    public final Object state;
    public final Object owner;
    public final Object items;
    public final Object text;
    public final Object view;
    public final Object valueState;
    public final Object onClick;

    /**
     * Kind 2: every field holds a filterSheet argument, and invoke passes them in the order state,
     * owner, items, text, view, valueState, onClick.
     */
    public ScreenContentInvoker(y0_2 state, AnimeDetails owner, List items, String text, Language view, Function2 valueState, Function0 onClick, int i) {
        this.kind = 2;
        this.state = state;
        this.owner = owner;
        this.items = items;
        this.text = text;
        this.view = view;
        this.valueState = valueState;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                AnimeDetails variationScope = (AnimeDetails) this.owner;
                List variationPreviewUrls = (List) this.items;
                AnimeEditViewModel viewModel = (AnimeEditViewModel) this.state;
                String hintSecondary = (String) this.text;
                View view = (View) this.view;
                c3_2 language = (e1) this.valueState;
                c3_2 filterUiState = (e1) this.onClick;
                o1.j0_2 composer = (o1.j0_2) obj;
                int flags = (Integer) obj2;
                // Flags 2 skips drawing and calls composer.V, while flags 3 draws.
                if (composer.S(flags & 1, (flags & 3) != 2)) {
                    // Language and form state are read through getValue on each redraw. The form
                    // state holder is read twice, once for selectedTags and once for categoryType.
                    Language selected = (Language) language.getValue();
                    List selectedTags = ((AddEditUiState) filterUiState.getValue()).selectedTags;
                    String categoryType = ((AddEditUiState) filterUiState.getValue()).categoryType;
                    // The non-short-circuit | makes all four checks run even after one returns
                    // true, so each value reaches the composer on every redraw.
                    boolean changed = composer.h(variationPreviewUrls) | composer.h(viewModel) | composer.f(hintSecondary) | composer.h(view);
                    Object remembered = composer.P();
                    // A new DispatchLambda is built when any check is true or composer.P returns
                    // o1.m.a. Otherwise the object from composer.P is passed on unchanged.
                    if (changed || remembered == o1.m.a) {
                        remembered = new DispatchLambda(variationPreviewUrls, viewModel, hintSecondary, view);
                        composer.l0(remembered);
                    }
                    EpisodeComposables.GenreTagPicker(variationScope, selected, selectedTags, categoryType, (Function2) remembered, null, composer, 0);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            case 1:
                e2_2 cardStyle = (e2_2) this.items;
                AnimeDetails animeDetails = (AnimeDetails) this.owner;
                String str = (String) this.text;
                z.g0_2 animatedVisibilityScope = (z.g0_2) this.state;
                View view2 = (View) this.view;
                f.m fileLauncher = (f.m) this.onClick;
                c3_2 uiStateHolder = (e1) this.valueState;
                o1.j0_2 composer2 = (o1.j0_2) obj;
                int flags2 = (Integer) obj2;
                if (composer2.S(flags2 & 1, (flags2 & 3) != 2)) {
                    // Image uri and file path come from the form state each time, while the three
                    // titles come from the AnimeDetails held since construction.
                    Uri uri = ((AddEditUiState) uiStateHolder.getValue()).imageUri;
                    String str2 = ((AddEditUiState) uiStateHolder.getValue()).imageFilePath;
                    String str3 = animeDetails.titleA;
                    String str4 = animeDetails.titleB;
                    String str5 = animeDetails.titleC;
                    boolean changed2 = composer2.h(view2) | composer2.h(fileLauncher);
                    Object onPick = composer2.P();
                    if (changed2 || onPick == o1.m.a) {
                        onPick = new GalleryLauncherAction(view2, fileLauncher, 0);
                        composer2.l0(onPick);
                    }
                    // In CoverCard's order, as MediaPickerLambda names it, the image file path
                    // fills the caption slot and text fills the footer slot.
                    EpisodeComposables.CoverCard(cardStyle, uri, str2, str3, str4, str5, str, animatedVisibilityScope, (Function0) onPick, null, composer2, 0);
                } else {
                    composer2.V();
                }
                return Unit.INSTANCE;
            case 2:
                y0_2 uiState = (y0_2) this.state;
                AnimeDetails animeDetails2 = (AnimeDetails) this.owner;
                List episodes = (List) this.items;
                String currentPosition = (String) this.text;
                Language state = (Language) this.view;
                Function2 onPlayCover = (Function2) this.valueState;
                Function0 breakpoint = (Function0) this.onClick;
                o1.j0_2 composer3 = (o1.j0_2) obj;
                ((Integer) obj2).getClass();
                BackdropScreens.filterSheet(uiState, animeDetails2, episodes, currentPosition, state, onPlayCover, breakpoint, composer3, o1.h_2.B(1));
                return Unit.INSTANCE;
            default:
                RefreshViewModel refreshViewModel = (RefreshViewModel) this.owner;
                GaugeTheme gaugeTheme = (GaugeTheme) this.items;
                Language state2 = (Language) this.state;
                y8.n controller = (y8.n) this.text;
                e2_2 visualStyle = (e2_2) this.view;
                z.g0_2 visibilityScope = (z.g0_2) this.valueState;
                Function0 onClickAction = (Function0) this.onClick;
                o1.j0_2 composer4 = (o1.j0_2) obj;
                ((Integer) obj2).getClass();
                // The default branch passes the kind-3 values to FeedbackFactory.create without a
                // flag test, using o1.h_2.B(9) instead of 1.
                FeedbackFactory.create(refreshViewModel, gaugeTheme, state2, controller, visualStyle, visibilityScope, onClickAction, composer4, o1.h_2.B(9));
                return Unit.INSTANCE;
        }
    }

    /**
     * Kind 0: the two e1 holders go to valueState and onClick, which branch 0 reads as the
     * language and the form state.
     */
    public ScreenContentInvoker(AnimeDetails owner, List items, AnimeEditViewModel state, String text, View view, e1 valueState, e1 onClick) {
        this.kind = 0;
        this.owner = owner;
        this.items = items;
        this.state = state;
        this.text = text;
        this.view = view;
        this.valueState = valueState;
        this.onClick = onClick;
    }

    public ScreenContentInvoker(RefreshViewModel owner, GaugeTheme items, Language state, y8.n text, e2_2 view, z.g0_2 valueState, Function0 onClick, int i) {
        this.kind = 3;
        this.owner = owner;
        this.items = items;
        this.state = state;
        this.text = text;
        this.view = view;
        this.valueState = valueState;
        this.onClick = onClick;
    }

    /**
     * Kind 1: onClick holds the f.m value that branch 1 wraps in a GalleryLauncherAction, and
     * valueState holds the form state.
     */
    public ScreenContentInvoker(e2_2 items, AnimeDetails owner, String text, z.g0_2 state, View view, f.m onClick, e1 valueState) {
        this.kind = 1;
        this.items = items;
        this.owner = owner;
        this.text = text;
        this.state = state;
        this.view = view;
        this.onClick = onClick;
        this.valueState = valueState;
    }
}
