/*
 * Draws one bookmark row in a lazy list as a four-argument callback: scope, index, composer and
 * flags. Each row shows a bookmark icon, then a weighted column with the bookmark time and, when a
 * chapter is found, that chapter's title. A 40-unit box with an X icon comes last. Tapping the row
 * triggers an ActionLambda built from the player state, the marker and onClick. Tapping the X box
 * triggers a LazyInjector built from onSelect and the marker. Both handlers are cached in the
 * composer and rebuilt only when an input check reports a change.
 */
package app.player2;

import media.Chapter;
import app.chapter.ChapterIndex;
import app.compose.ComposeUtils;
import app.home.ActionLambda;
import app.library.AudiobookMarker;
import app.manga.reader.LazyInjector;
import app.ui.TextUtils2;

import i0.k2_2;
import i0.m2_2;
import i0.q2_2;

import java.util.List;

import app.compose.lambdas.q4_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class ItemRowContent implements Function4 {
    public final Function0 onClick;
    public final Function1 onSelect;
    public final List items;
    public final ChapterIndex selectedItem;
    public final List sizes;
    public final PlayerViewModel state;

    /**
     * Arguments are stored by position: list becomes items, list2 becomes sizes, function0 becomes
     * onClick and function1 becomes onSelect.
     */
    public ItemRowContent(List list, ChapterIndex itemState, List list2, PlayerViewModel playerState, Function0 function0, Function1 function1) {
        this.items = list;
        this.selectedItem = itemState;
        this.sizes = list2;
        this.state = playerState;
        this.onClick = function0;
        this.onSelect = function1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        Chapter chapterAt;
        k0.d_2 items = (k0.d_2) obj;
        int intValue = ((Number) obj2).intValue();
        o1.j0_2 composer = (o1.j0_2) obj3;
        int flags = ((Number) obj4).intValue();
        int flag;
        // If bits 2 and 4 (mask 6) are clear, they are filled in from composer.f(items); bits 16
        // and 32 (0x30) are filled in from composer.d(intValue). With nothing precomputed and both
        // checks false, flag becomes 18.
        if ((flags & 6) == 0) {
            flag = flags | (composer.f(items) ? 4 : 2);
        } else {
            flag = flags;
        }
        if ((flags & 0x30) == 0) {
            flag |= composer.d(intValue) ? 32 : 16;
        }
        // 0x93 is 147 and 0x92 is 146. The row is skipped through composer.V only when S returns
        // false, and flag2 is false only when the masked bits equal exactly 146.
        boolean flag2 = (flag & 0x93) != 0x92;
        if (composer.S(flag & 1, flag2)) {
            final int index = intValue;
            AudiobookMarker audiobookMarker = (AudiobookMarker)this.items.get(index);
            composer.b0(-1923482330);

            // When no ChapterIndex is supplied, chapterAt stays null and the chapter line below is
            // left out. chapterAt looks up the chapter by the marker's globalMs.
            ChapterIndex chapterIndex = this.selectedItem;
            if (chapterIndex != null) {
                chapterAt = chapterIndex.chapterAt(audiobookMarker.globalMs);
            } else {
                chapterAt = null;
            }

            e2.l_2 modifierCompanion = e2.l_2.b;
            // The row shape is based on sizes.size(), not items.size(). The background alpha is a
            // fixed 0.22.
            e2.o_2 modifier = c0.p_2.e(
                i2.i_2.a(
                    q2_2.e(modifierCompanion, 1.0F),
                    PlayerControlsKt.rowShape(intValue, sizes.size())
                ),
                l2.w_2.b(l2.w_2.b, 0.22F),
                l2.d0_2.b
            );

            boolean flag4 = composer.f(this.state);
            boolean flag3 = flag4 | composer.h(audiobookMarker);
            Function0 function0 = this.onClick;
            // The handler is rebuilt when a check on the state, the marker or onClick reports
            // true, or when nothing is stored yet (o1.m.a).
            boolean flag5 = flag3 | composer.f(function0);

            Object clickHandler = composer.P();
            if (flag5 || clickHandler == o1.m.a) {
                clickHandler = new ActionLambda(this.state, audiobookMarker, function0, 2);
                composer.l0(clickHandler);
            }

            e2.o_2 modClickable = c0.b0_2.c(
                modifier,
                false,
                null,
                null,
                (Function0)clickHandler,
                15
            );

            // Padding takes four values, 14, 8, 6 and 8, so the right side is tighter, next to the
            // X box.
            e2.o_2 modPadding = i0.k_2.y(modClickable, 14, 8, 6, 8);

            e2.f_2 alignCenterVertical = e2.b_2.k;
            m2_2 rowPolicy = k2_2.a(i0.i_2.a, alignCenterVertical, composer, 48);

            int hash = Long.hashCode(composer.T);
            o1.t1_2 compCtx = composer.l();
            e2.o_2 modifierResult = ko.c_2.H(modPadding, composer);

            e3.g_2 nodeInit = e3.h_2.b;
            composer.e0();
            // When composer.S is true, a new node is created from nodeInit; otherwise o0 is
            // called. The policy, context, hash and modifier are then written through the e3.h_2
            // setters, in the same order for each of the three nodes.
            if (composer.S) {
                composer.k(nodeInit);
            } else {
                composer.o0();
            }

            o1.h_2.z(rowPolicy, e3.h_2.f, composer);
            o1.h_2.z(compCtx, e3.h_2.e, composer);

            // nodeSetter and nodeSetter2 are kept in locals because the column and the X box reuse
            // them through ComposeUtils.applyLayoutPair.
            e3.f_2 nodeSetter = e3.h_2.g;
            Integer hashVal = hash;
            o1.h_2.z(hashVal, nodeSetter, composer);

            e3.e_2 nodeSetter2 = e3.h_2.h;
            o1.h_2.w(composer, nodeSetter2);

            e3.f_2 layoutNodeSetter = e3.h_2.d;
            o1.h_2.z(modifierResult, layoutNodeSetter, composer);

            int iconId = com.phnem.vetro.R.drawable.ph_bookmark_simple_fill;
            float iconSize = 16;
            long iconColor = PlayerControlsKt.primaryColor;

            ImageIcon.render(iconId, iconSize, iconColor, null, composer, 432, 8);
            i0.k_2.e(q2_2.q(modifierCompanion, 12), composer);

            float weight = 1.0F;
            boolean fill = true;
            // weight is the constant 1.0, so this error branch is not reached with the current
            // values.
            if (!(weight > 0.0)) {
                j0.a_2.a("invalid weight; must be greater than zero");
            }
            i0.s1_2 textWeight = new i0.s1_2(weight, fill);

            i0.c0_2 boxPolicy = i0.a0_2.a(i0.i_2.c, e2.b_2.m, composer, 0);

            int hash2 = Long.hashCode(composer.T);
            o1.t1_2 compCtx2 = composer.l();
            e2.o_2 modifierResult2 = ko.c_2.H(textWeight, composer);

            composer.e0();
            if (composer.S) {
                composer.k(nodeInit);
            } else {
                composer.o0();
            }

            o1.h_2.z(boxPolicy, e3.h_2.f, composer);
            o1.h_2.z(compCtx2, e3.h_2.e, composer);
            ComposeUtils.applyLayoutPair(hash2, composer, nodeSetter, composer, nodeSetter2);

            o1.h_2.z(modifierResult2, layoutNodeSetter, composer);

            // The title is the marker's globalMs formatted by PlayerUi.formatDuration. It is drawn
            // with iconColor, so it shares primaryColor with the bookmark icon.
            String formatDuration = PlayerUi.formatDuration(audiobookMarker.globalMs);

            t3.t_2 fontWeight = t3.t_2.x;
            long fontSize = ga.t_2.x(15);
            t3.v_2 fontFamilyResult = t3.i_2.h;

            q4_2.b(
                formatDuration,
                null,
                iconColor,
                fontSize,
                fontWeight,
                fontFamilyResult,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                1597824,
                0,
                261930
            );

            // Each branch calls b0 with its own key and closes it with p(false), so the row's
            // structure stays balanced whether or not a chapter title is drawn.
            if (chapterAt == null) {
                composer.b0(229908552);
                composer.p(false);
            } else {
                composer.b0(229908553);
                t3.v_2 fontFamily2 = fontFamilyResult;
                String chapterTitle = chapterAt.title;
                long fontColor2 = PlayerControlsKt.secondaryColor;
                long fontSize2 = ga.t_2.x(12);

                q4_2.b(
                    chapterTitle,
                    null,
                    fontColor2,
                    fontSize2,
                    null,
                    fontFamily2,
                    0L,
                    null,
                    0L,
                    2,
                    false,
                    1,
                    0,
                    null,
                    null,
                    composer,
                    24960,
                    24960,
                    241514
                );

                composer.p(false);
            }

            // Closes the text column opened by the second e0. The box that follows is a sibling of
            // the column inside the row.
            composer.p(true);

            e2.o_2 modRing = i2.i_2.a(
                q2_2.m(modifierCompanion, 40),
                q0.g_2.a
            );

            Function1 onSelect = this.onSelect;
            boolean flagSelect = composer.f(onSelect) | composer.h(audiobookMarker);
            Object handler2 = composer.P();

            // The X button's handler is cached on its own slot and rebuilt when a check on
            // onSelect or the marker reports true, or when nothing is stored yet.
            if (flagSelect || handler2 == o1.m.a) {
                handler2 = new LazyInjector(9, onSelect, audiobookMarker);
                composer.l0(handler2);
            }

            e2.o_2 modClickable2 = c0.b0_2.c(
                modRing,
                false,
                null,
                null,
                (Function0)handler2,
                15
            );

            // The box centres its single child, the X icon, using e2.b_2.e.
            c3.h1 boxMeasure = i0.q_2.d(e2.b_2.e, false);
            int hash3 = Long.hashCode(composer.T);
            o1.t1_2 compCtx3 = composer.l();

            e2.o_2 modWrapped = ko.c_2.H(modClickable2, composer);

            composer.e0();
            if (composer.S) {
                composer.k(nodeInit);
            } else {
                composer.o0();
            }
            o1.h_2.z(boxMeasure, e3.h_2.f, composer);
            o1.h_2.z(compCtx3, e3.h_2.e, composer);

            ComposeUtils.applyLayoutPair(hash3, composer, nodeSetter, composer, nodeSetter2);

            o1.h_2.z(modWrapped, layoutNodeSetter, composer);

            int xId = com.phnem.vetro.R.drawable.ph_x;
            float xSize = 16;
            long xColor = PlayerControlsKt.secondaryColor;

            ImageIcon.render(xId, xSize, xColor, null, composer, 432, 8);

            // The three flags line up, in order, with the still-open X box, the row, and the b0
            // group opened at the top.
            TextUtils2.endNodes(composer, true, true, false);
        } else {
            composer.V();
        }

        return Unit.INSTANCE;
    }
}
