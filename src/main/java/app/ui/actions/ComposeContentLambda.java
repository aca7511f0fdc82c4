/*
 * Captures the arguments of one of five composable calls in a Function2 and replays them when
 * invoked with a j0_2 and an Integer. Each constructor fixes type and spreads its arguments over
 * the same nine Object fields: 0 is the status row, 1 a block built in place, 2 recommendations, 3
 * the player screen and 4 the book screen. In most branches the field names do not match what the
 * fields hold. Branches 0 and 2 to 4 forward the fields to a single call. Branch 1 derives a
 * visibility flag from four state holders, builds transitions and a modifier, and hosts a UiLambda
 * made from four other fields.
 */
package app.ui.actions;

import app.ui.t1_2;

import android.view.View;

import app.anilist.Language;
import app.audiobook.detail.BookComposablesKt;
import app.audiobook.detail.CoverPickerViewModel;
import app.dock.DockEntry;
import app.flow.EpisodeSelection;
import app.helpers.FeedbackFactory;
import app.library.model.Anime;
import app.player2.PlayerScreenKt;
import app.player2.PlayerStrings;
import app.player2.PlayerViewModel;
import app.player2.PlayingBook;
import app.recommendations.RecommendationsStrings;
import app.recommendations.UiState;
import app.splash.GraphicsStyleBlock;
import app.ui2.UiLambda;
import app.update.UpdateState;
import app.update.UpdateStrings;

import i0.w_2;

import app.log.c0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import l2.w0_2;

import o1.c3_2;
import o1.e1;
import o1.j0_2;

import theme.IndicatorMotion;

import y1.s_2;

import z.f1;
import z.g1;
import z.y1_2;
import z.z0_2;

public final class ComposeContentLambda implements Function2 {
    /**
     * Set only by the constructors, to a value from 0 to 4; it selects the invoke branch.
     */
    public final int type;
    /**
     * These fields are typed Object because their contents differ per type. The constructor for a
     * branch shows which argument lands in which field; for example, for type 2 view holds the
     * Language and callback the first Function1.
     */
    public final Object state0;
    public final Object state1;
    public final Object onClick;
    public final Object onDismiss;
    public final Object view;
    public final Object onSelect;
    public final Object scope;
    public final Object options;
    public final Object callback;

    /**
     * For type 1, state0 feeds GraphicsStyleBlock, state1 and the three e1 holders decide
     * visibility, and the last four arguments go into the UiLambda.
     */
    public ComposeContentLambda(a0.d_2 state0, c3_2 state1, e1 onClick,
                                e1 onDismiss, e1 view, View onSelect,
                                CoroutineScope scope, c0_2 options, DockEntry callback) {
        this.type = 1;
        this.state0 = state0;
        this.state1 = state1;
        this.onClick = onClick;
        this.onDismiss = onDismiss;
        this.view = view;
        this.onSelect = onSelect;
        this.scope = scope;
        this.options = options;
        this.callback = callback;
    }

    /**
     * Every branch unboxes changed, so a null or non-Integer second argument throws; only branch 1
     * uses its value.
     */
    public final Object invoke(Object composer, Object changed) {
        j0_2 composer2;
        Object direction;
        switch (this.type) {
            case 0:
                composer2 = (j0_2) composer;
                ((Integer) changed).intValue();
                // For type 0 the fields are passed in declaration order, with state1 holding the
                // UpdateStrings and callback the single Function1.
                UpdateComponentsKt.StatusRow((UpdateState) this.state0, (UpdateStrings) this.state1, (Function0) this.onClick, (Function0) this.onDismiss, (Function0) this.view, (Function0) this.onSelect, (Function0) this.scope, (Function0) this.options, (Function1) this.callback, composer2, o1.h_2.B(1));
                return Unit.INSTANCE;
            case 1:
                j0_2 composer3 = (j0_2) composer;
                int intValue = (Integer) changed;
                // The two arguments come from the low bits of intValue: 3 gives (1, true), 2 gives
                // (0, false) and 0 gives (0, true). When S returns false the whole block is
                // skipped and V is called instead.
                if (composer3.S(intValue & 1, (intValue & 3) != 2)) {
                    // True only when state1 holds true, onClick holds false, and both onDismiss
                    // and view hold null; any other combination passes false as the first argument
                    // to y1_2.e.
                    boolean visible = ((Boolean) ((c3_2) this.state1).getValue()).booleanValue()
                            && !((Boolean) ((e1) this.onClick).getValue()).booleanValue()
                            && ((Anime) ((e1) this.onDismiss).getValue()) == null
                            && ((Anime) ((e1) this.view).getValue()) == null;
                    t1_2 fastSpatial = IndicatorMotion.fastSpatialSpring;
                    // achieve and sizeTransform are rebuilt on every pass through this branch and
                    // handed to y1_2.e as its third and fourth arguments.
                    f1 achieve = z0_2.e(a0.e_2.p(140, 0, IndicatorMotion.easeOutExpo, 2), 2).a(z0_2.h(IndicatorMotion.mediumPeriodSpring(), 0.92f, 4));
                    g1 sizeTransform = z0_2.f(a0.e_2.p(100, 0, IndicatorMotion.easeInOut, 2), 2).a(z0_2.i(IndicatorMotion.springWithPeriod(1.0f, 160), 0.92f, w0_2.b));
                    // content is later combined with the GraphicsStyleBlock through i0.k_2.q, and
                    // the result goes to oa.f_2.k0 with 1.0f.
                    e2.o_2 content = i0.k_2.z(i0.k_2.E(w_2.a.a(e2.l_2.b, e2.b_2.i), i0.k_2.f), 0.0f, 0.0f, 24, 0.0f, 11);
                    boolean stateChanged = composer3.h(this.state0);
                    direction = composer3.P();
                    // The graphics block is remembered and rebuilt only when the animatable changes.
                    if (stateChanged || direction == o1.m.a) {
                        // Built from state0 when h reported true for it or when P returned the
                        // o1.m.a marker, and then passed to l0. On other passes, the object P
                        // returned is used as the Function1 instead.
                        direction = new GraphicsStyleBlock((a0.d_2) this.state0, 2);
                        composer3.l0(direction);
                    }
                    // The inner UiLambda uses type 1 and receives the View, CoroutineScope, c0_2
                    // and DockEntry fields; s_2.d wraps it with a fixed key and composer3.
                    y1_2.e(visible, oa.f_2.k0(i0.k_2.q(content, (Function1) direction), 1.0f), achieve, sizeTransform, null, s_2.d(-848422060, new UiLambda(1, (View) this.onSelect, (CoroutineScope) this.scope, (c0_2) this.options, (DockEntry) this.callback), composer3), composer3, 196608, 16);
                }
                else {
                    composer3.V();
                }
                return Unit.INSTANCE;
            case 2:
                composer2 = (j0_2) composer;
                ((Integer) changed).intValue();
                // The field names are crossed here: view carries the Language, onSelect the
                // EpisodeSelection, scope the Function2, and onClick and onDismiss the two
                // Function0 values.
                FeedbackFactory.RecommendationsContent((UiState) this.state0, (RecommendationsStrings) this.state1, (Language) this.view, (EpisodeSelection) this.onSelect, (Function1) this.callback, (Function2) this.scope, (Function1) this.options, (Function0) this.onClick, (Function0) this.onDismiss, composer2, o1.h_2.B(4097));
                return Unit.INSTANCE;
            case 3:
                composer2 = (j0_2) composer;
                ((Integer) changed).intValue();
                // The fields are reused again: view holds PlayerStrings, callback and onSelect
                // hold the two Function1 values in constructor order, scope holds the Function2
                // and options the e2.o_2 modifier.
                PlayerScreenKt.PlayerScreen((PlayingBook) this.state0, (PlayerViewModel) this.state1, (PlayerStrings) this.view, (Function0) this.onClick, (Function0) this.onDismiss, (Function1) this.callback, (Function1) this.onSelect, (Function2) this.scope, (e2.o_2) this.options, composer2, o1.h_2.B(513));
                return Unit.INSTANCE;
            // Only type 4 reaches this branch. Here onDismiss and view hold the third and fourth
            // strings, scope the modifier and options the CoverPickerViewModel.
            default:
                composer2 = (j0_2) composer;
                ((Integer) changed).intValue();
                BookComposablesKt.BookScreen((String) this.state0, (String) this.state1, (String) this.onDismiss, (String) this.view, (Language) this.onSelect, (Function0) this.onClick, (Function1) this.callback, (e2.o_2) this.scope, (CoverPickerViewModel) this.options, composer2, o1.h_2.B(1));
                return Unit.INSTANCE;
        }
    }

    public ComposeContentLambda(UpdateState state0, UpdateStrings updaterstrings2, Function0 updaterstrings1,
                                Function0 function0, Function0 function02, Function0 function03, Function0 function04,
                                Function0 function05, Function1 function1, int B) {
        // Type 0 fills the fields in declaration order, which is also the parameter order
        // StatusRow receives.
        this.type = 0;
        this.state0 = state0;
        this.state1 = updaterstrings2;
        this.onClick = updaterstrings1;
        this.onDismiss = function0;
        this.view = function02;
        this.onSelect = function03;
        this.scope = function04;
        this.options = function05;
        this.callback = function1;
    }

    public ComposeContentLambda(String s, String s2, String s3, String s4, Language language,
                                Function0 function0, Function1 function1, e2.o_2 modifier,
                                CoverPickerViewModel coverPickerViewModel, int B) {
        // The four strings go to state0, state1, onDismiss and view in that order, so BookScreen
        // receives them in constructor order.
        this.type = 4;
        this.state0 = s;
        this.state1 = s2;
        this.onDismiss = s3;
        this.view = s4;
        this.onSelect = language;
        this.onClick = function0;
        this.callback = function1;
        this.scope = modifier;
        this.options = coverPickerViewModel;
    }

    public ComposeContentLambda(UiState state0, RecommendationsStrings updaterstrings2, Language animeDetailsUiState,
                                EpisodeSelection animeDetailsUiState2, Function1 updaterstrings1, Function2 function2,
                                Function1 function1, Function0 function0, Function0 function02, int B) {
        this.type = 2;
        this.state0 = state0;
        this.state1 = updaterstrings2;
        this.view = animeDetailsUiState;
        this.onSelect = animeDetailsUiState2;
        this.callback = updaterstrings1;
        this.scope = function2;
        this.options = function1;
        this.onClick = function0;
        this.onDismiss = function02;
    }

    public ComposeContentLambda(PlayingBook playingBook, PlayerViewModel playerViewModel2,
                                PlayerStrings playerStrings1, Function0 function0, Function0 function1,
                                Function1 function2, Function1 function3, Function2 function4,
                                e2.o_2 modifier, int B) {
        this.type = 3;
        this.state0 = playingBook;
        this.state1 = playerViewModel2;
        this.view = playerStrings1;
        this.onClick = function0;
        this.onDismiss = function1;
        this.callback = function2;
        this.onSelect = function3;
        this.scope = function4;
        this.options = modifier;
    }
}
