/*
 * Adapts eleven numbered composable calls plus a default one to a single two-argument function:
 * the constructors record a kind, two payload objects, a boolean and a changed-flags int, and
 * invoke uses kind to pick the target call. In every branch p1 is cast to the composer o1.j0_2,
 * and p2 is never read. Every branch sets bit 0 of changedFlags, passes the result through
 * o1.h_2.B, and returns Unit.INSTANCE. Because first and second are stored as Object, kind must
 * match the types the constructor received, or the casts in invoke throw ClassCastException.
 */
package app.animation;

import calendar.CalendarContentKt;

import captions.CaptionKt;

import controls.RotationControls;

import app.episodes.CoverListState;
import app.episodes.DetailFact;
import app.episodes.DetailUiComponents;
import app.episodes.TagList;

import app.helpers.FeedbackFactory;

import ui2.GaugeTheme;

import hints.Hint;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import lists.ListSectionsKt;

import app.anilist.Language;

import app.markdown.MarkdownLayouts;

import app.player2.PlayerControlsKt;

import settings.LanguageSettingsKt;

public final class ComposableInvoker implements Function2 {
    /**
     * Selects the branch in invoke: values 0 to 10 have their own case, and every other value
     * falls to the default PlayerControl call.
     */
    public final int kind;

    /**
     * Untyped payloads whose real types depend on kind; for example, kind 4 expects first to be an
     * e2.o_2 and second a DetailFact.
     */
    public final Object first;
    public final Object second;
    public final boolean flag;
    /**
     * Stored as given; invoke never uses it directly but always ORs in 1 before passing it on.
     */
    public final int changedFlags;


    /**
     * Takes a caller-supplied kind, but second must be a Function, so it only fits kinds whose
     * second payload is Function0 or Function1: 0, 2, 3, 5, 6 and the default.
     */
    public ComposableInvoker(Object first, boolean flag, Function second, int changedFlags, int switchType) {
        this.kind = switchType;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.changedFlags = changedFlags;
    }

    /**
     * General form taking both payloads as Object in first-then-second order, with the kind
     * argument last.
     */
    public ComposableInvoker(Object f, Object s, boolean z, int i_param, int i_sw) {
        this.kind = i_sw;
        this.first = f;
        this.second = s;
        this.flag = z;
        this.changedFlags = i_param;
    }

    /**
     * Parameter order is reversed from the fields: the leading argument is stored in second and
     * the e2.o_2 goes to first, which matches kinds 0, 4, 9 and 10, where first is cast to e2.o_2.
     */
    public ComposableInvoker(Object second, boolean flag, e2.o_2 first, int changedFlags, int switchType) {
        this.kind = switchType;
        this.second = second;
        this.flag = flag;
        this.first = first;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes kind to 1, so the a4.j_2 and the InsertStatement land where case 1 casts them.
     */
    public ComposableInvoker(boolean flag, a4.j_2 first, InsertStatement second, int changedFlags) {
        this.kind = 1;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes kind to 3 for CalendarContent; the Function0 is stored as second and the y1.n as
     * first, matching the casts in case 3.
     */
    public ComposableInvoker(boolean flag, Function0 second, y1.n first, int changedFlags) {
        this.kind = 3;
        this.flag = flag;
        this.second = second;
        this.first = first;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                e2.o_2 modifier = (e2.o_2) first;
                Function0 content = (Function0) second;
                o1.j0_2 composer = (o1.j0_2) p1;

                // OR-ing 1 sets bit 0 whatever changedFlags held, so 6 becomes 7 and 7 stays 7;
                // every branch below repeats this step.
                int combined = changedFlags | 1;
                int bitOp = o1.h_2.B(combined);

                // The flag field goes third here, after the modifier and the content function.
                RotationControls
                        .RotationToggle(modifier, content, flag, composer, bitOp);

                return Unit.INSTANCE;
            }

            case 1: {
                a4.j_2 leadingIcon = (a4.j_2) first;
                InsertStatement trailingIcon = (InsertStatement) second;
                o1.j0_2 composer = (o1.j0_2) p1;

                int configOrdinal = o1.h_2.B(changedFlags | 1);

                android.support.v4.media.session.b_2
                        .c(flag, leadingIcon,
                                trailingIcon, composer,
                                configOrdinal);

                return Unit.INSTANCE;
            }

            case 2: {
                Language contrast = (Language) first;
                Function0 checker = (Function0) second;
                o1.j0_2 composer = (o1.j0_2) p1;

                int mask = o1.h_2.B(changedFlags | 1);

                LanguageSettingsKt.LanguageOption(contrast, flag,
                        checker, composer,
                        mask);

                return Unit.INSTANCE;
            }

            case 3: {
                Function0 onDateSelect = (Function0) second;
                y1.n dayCell = (y1.n) first;
                o1.j0_2 composer = (o1.j0_2) p1;

                int sel = o1.h_2.B(changedFlags | 1);

                CalendarContentKt
                        .CalendarContent(flag, onDateSelect,
                                dayCell, composer,
                                sel);

                return Unit.INSTANCE;
            }

            case 4: {
                DetailFact fact = (DetailFact) second;
                e2.o_2 modifier = (e2.o_2) first;
                o1.j0_2 composer = (o1.j0_2) p1;

                int changed = o1.h_2.B(changedFlags | 1);

                TagList
                        .FactTagList(fact, flag, modifier,
                                composer,
                                changed);

                return Unit.INSTANCE;
            }

            case 5: {
                CoverListState state = (CoverListState) first;
                Function1 onAdd = (Function1) second;
                o1.j0_2 composer = (o1.j0_2) p1;

                int offset = o1.h_2.B(changedFlags | 1);

                DetailUiComponents.CoverList(state, flag, onAdd,
                        composer, offset);

                return Unit.INSTANCE;
            }

            case 6: {
                // items is passed through as a raw List; this class does no element checks.
                List items = (List) first;
                Function1 formatter = (Function1) second;
                o1.j0_2 composer = (o1.j0_2) p1;

                int chunkBits = o1.h_2.B(changedFlags | 1);

                ListSectionsKt.ItemList(items, flag,
                        formatter, composer, chunkBits);

                return Unit.INSTANCE;
            }

            case 7: {
                String title = (String) first;
                String subtitle = (String) second;
                o1.j0_2 composer = (o1.j0_2) p1;

                int flagsBit = o1.h_2.B(changedFlags | 1);

                ListSectionsKt.TitleRow(title,
                        subtitle, flag,
                        composer, flagsBit);

                return Unit.INSTANCE;
            }

            case 8: {
                Hint hint = (Hint) first;
                Language theme = (Language) second;
                o1.j0_2 composer = (o1.j0_2) p1;

                int changed = o1.h_2.B(changedFlags | 1);

                MarkdownLayouts
                        .HintLayout(hint, theme, flag, composer,
                                changed);

                return Unit.INSTANCE;
            }

            case 9: {
                GaugeTheme theme = (GaugeTheme) second;
                e2.o_2 modifier = (e2.o_2) first;
                o1.j0_2 composer = (o1.j0_2) p1;

                int bitField = o1.h_2.B(changedFlags | 1);

                FeedbackFactory
                        .GaugeFeedback(theme, flag, modifier, composer,
                                bitField);

                return Unit.INSTANCE;
            }

            case 10: {
                String label = (String) second;
                e2.o_2 mod = (e2.o_2) first;
                o1.j0_2 comp = (o1.j0_2) p1;

                // Caption takes the processed flags first and the boolean last, unlike the other
                // calls, where flag comes before the composer.
                CaptionKt.Caption(o1.h_2.B(changedFlags | 1), mod, label, comp, flag);

                return Unit.INSTANCE;
            }
            // Reached for any kind outside 0 to 10; if first is not a String, the cast throws
            // ClassCastException before PlayerControl is called.
            default: {
                String tooltip = (String) first;
                Function1 action = (Function1) second;
                o1.j0_2 composer = (o1.j0_2) p1;

                int newChanged = o1.h_2.B(changedFlags | 1);

                PlayerControlsKt
                        .PlayerControl(tooltip, flag, action, composer,
                                newChanged);

                return Unit.INSTANCE;
            }
        }
    }
}
