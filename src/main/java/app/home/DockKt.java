/*
 * Builds a floating bottom dock from composer calls: an outer row holds a glass pill of item slots
 * with a sliding highlight, followed by a separate round trailing button. Dock derives the pill
 * width from the item count and places DockHighlight behind the slots at an x taken from the
 * selected index. It then emits one DockSlot per item, and finally the trailing button. DockSlot
 * and the trailing button share one press pattern, where a remembered interaction source drives a
 * spring-animated scale between 1.0 and 0.9. The size constants are shared by all three functions,
 * so changing one moves the pill width, the slot boxes and the highlight's travel together.
 */
package app.home;

import java.util.ArrayList;

import app.compose2.AlphaModifierLambda;
import app.compose2.IconContent;
import app.theme.AppColors;
import app.theme.AppTheme;
import theme.IndicatorMotion;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Floating bottom dock: glass pill, animated highlight indicator, and slots with
 * scale-on-press icons. The selected index is passed in by the caller.
 */
public abstract class DockKt {
    /**
     * Pill height. Dock halves it to 29 for the pill shape, and the trailing button uses the full
     * value as its circle size.
     */
    public final static float DockHeight = 58;

    /**
     * Derived from DockHeight, so it follows changes to it: 58 + 16 + 12 = 86.
     */
    public final static float ExpandedDockHeight = DockHeight + 16 + 12;

    /**
     * Width of each slot and the step of the highlight. Four items give a pill 6 * 2 + 4 * 52 =
     * 220 wide, and the highlight for index 2 targets 52 * 2 + 10 = 114.
     */
    public final static float SlotSize = 52;

    /**
     * Size of the highlight circle, and the second dimension of each slot box. With SlotSize 52 it
     * leaves (52 - 44) / 2 = 4 on each side, which is the highlightInset that Dock adds to the
     * highlight offset.
     */
    public final static float SlotInset = 44;

    /**
     * End padding of the pill. It is counted twice in pillWidth, applied as padding on the slots
     * row, and forms the first part of the highlight offset.
     */
    public final static float ItemSpacing = 6;

    /**
     * Goes into rowArrangement, the arrangement of the outer row that holds the pill and the
     * trailing button.
     */
    public final static float EdgePadding = 10;

    /**
     * items must hold DockSlotItem values. selectedIndex must be non-null whenever items is
     * non-empty, because it is unboxed below. trailingItem must be non-null, because its icon and
     * onClick are read unconditionally.
     */
    public static final void Dock(ij.b_2 backdrop, ArrayList items, Integer selectedIndex, DockSlotItem trailingItem,
            boolean trailingSelected, e2.o_2 modifier, o1.j0_2 composer, int changed) {
        composer.c0(-1927155335);
        int dirty;
        // Each parameter owns a 3-bit slot in changed, starting at bit 1: 6 for backdrop, 0x30 for
        // items, and so on up to 0x30000 for modifier. A slot left at zero is filled with 4 if the
        // composer reports the value as differing and with 2 if not. The bits 8 and 0x40 choose
        // between f and h for backdrop and items.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.f(backdrop) : composer.h(backdrop)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= ((changed & 0x40) == 0 ? composer.f(items) : composer.h(items)) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.f(selectedIndex) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.f(trailingItem) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.g(trailingSelected) ? 16384 : 8192;
        }
        int dirtyAll = (0x30000 & changed) == 0 ? dirty | (composer.f(modifier) ? 131072 : 65536) : dirty;
        // The second argument is false only when bit 0 is clear and every slot reports 2, that is,
        // when dirtyAll masked with 0x12493 equals exactly 0x12492 (74898). In that case only the
        // else branch's V call runs.
        if (composer.S(dirtyAll & 1, (0x12493 & dirtyAll) != 74898)) {
            // An empty list builds no dock at all. It registers the restart lambda with variant 0
            // and returns early, so it skips the variant-1 registration at the end.
            if (items.isEmpty()) {
                o1.z1_2 emptyScope = composer.t();
                if (emptyScope != null) {
                    emptyScope.d = new ArgumentsComposable(backdrop, items, selectedIndex, trailingItem, trailingSelected, modifier, changed, 0);
                    return;
                }
                return;
            }
            boolean dark = AppTheme.isDark(composer);
            sg.l_2 glassStyle = rl.j_2.v(composer);
            float half = 2;
            float dockHeight = DockKt.DockHeight;
            q0.f_2 pillShape = q0.g_2.b(dockHeight / half);
            // Tint for unselected icons. The dark theme uses l2.w_2.e at alpha 0.72 and the light
            // theme uses a fixed packed color. The selected slot and a selected trailing button
            // use AppColors.accent instead.
            long idleColor = dark ? l2.w_2.b(l2.w_2.e, 0.72F) : l2.d0_2.e(4280032286L);
            float itemCount = items.size();
            float slotSize = DockKt.SlotSize;
            float spacing = ItemSpacing;
            // The width grows linearly with the item count; for example, three items give 6 * 2 +
            // 3 * 52 = 168.
            float pillWidth = spacing * half + itemCount * slotSize;
            // Centers the SlotInset-sized highlight inside a SlotSize slot: (52 - 44) / 2 = 4.
            float highlightInset = (slotSize - SlotInset) / half;
            e2.o_2 rowModifier = i0.k_2.x(i0.q2_2.e(modifier, 1.0F), 16, 0.0F, 2);
            i0.e_2 startArrangement = i0.i_2.a;
            a0.c0_2 spacingAlignment = new a0.c0_2(6);
            float edgePadding = EdgePadding;
            i0.g_2 rowArrangement = new i0.g_2(edgePadding, true, spacingAlignment);
            e2.f_2 centerVertically = e2.b_2.k;
            i0.m2_2 rowPolicy = i0.k2_2.a(rowArrangement, centerVertically, composer, 54);
            int rowKey = Long.hashCode(composer.T);
            o1.t1_2 rowLocals = composer.l();
            e2.o_2 rowMaterialized = ko.c_2.H(rowModifier, composer);
            e3.i_2.d.getClass();
            e3.g_2 nodeFactory = e3.h_2.b;
            // Opens the outer row node. Each nested node below repeats the same steps: e0, then k
            // with the node factory when composer.S is true or o0 otherwise, then policy, locals,
            // key and modifier applied in that order.
            composer.e0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.o0();
            }
            e3.f_2 setPolicy = e3.h_2.f;
            o1.h_2.z(rowPolicy, setPolicy, composer);
            e3.f_2 setLocals = e3.h_2.e;
            o1.h_2.z(rowLocals, setLocals, composer);
            Integer rowKeyBoxed = rowKey;
            e3.f_2 setKey = e3.h_2.g;
            o1.h_2.z(rowKeyBoxed, setKey, composer);
            e3.e_2 applyKey = e3.h_2.h;
            o1.h_2.w(composer, applyKey);
            e3.f_2 setModifier = e3.h_2.d;
            o1.h_2.z(rowMaterialized, setModifier, composer);
            e2.l_2 base = e2.l_2.b;
            e2.o_2 pillModifier = i2.i_2.a(i0.q2_2.g(i0.q2_2.q(base, pillWidth), dockHeight), pillShape);
            // Moves backdrop's flag slot from bits 1-3 into bits 4-6, because backdrop is the
            // second argument to sg.k_2.a. A backdrop slot of 4 becomes 32.
            int backdropFlags = dirtyAll << 3 & 0x70;
            e2.o_2 glassPill = sg.k_2.a(pillModifier, backdrop, pillShape, glassStyle, composer, backdropFlags);
            c3.h1 pillPolicy = i0.q_2.d(e2.b_2.a, false);
            int pillKey = Long.hashCode(composer.T);
            o1.t1_2 pillLocals = composer.l();
            e2.o_2 pillMaterialized = ko.c_2.H(glassPill, composer);
            composer.e0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.o0();
            }
            o1.h_2.z(pillPolicy, setPolicy, composer);
            o1.h_2.z(pillLocals, setLocals, composer);
            a0.u0_2.v(pillKey, composer, setKey, composer, applyKey);
            o1.h_2.z(pillMaterialized, setModifier, composer);
            // The highlight is emitted inside the pill before the slots row, so it sits behind the
            // icons.
            composer.b0(-759592613);
            int selected = selectedIndex;
            e2.g_2 centerStart = e2.b_2.d;
            // The offset is spacing + highlightInset = 6 + 4 = 10. The shift >> 6 & 0xe hands
            // selectedIndex's slot (bits 7-9) to DockHighlight as its first slot. OR-ing in 0x1b0
            // fills the slotSize and offset slots, so DockHighlight skips its own comparison for
            // them.
            DockHighlight(selected, spacing + highlightInset, dark, i0.w_2.a.a(base, centerStart), composer, dirtyAll >> 6 & 0xe | 0x1b0);
            composer.p(false);
            e2.o_2 slotsModifier = i0.k_2.x(i0.q2_2.c, spacing, 0.0F, 2);
            i0.m2_2 slotsPolicy = i0.k2_2.a(i0.i_2.a, centerVertically, composer, 48);
            int slotsKey = Long.hashCode(composer.T);
            o1.t1_2 slotsLocals = composer.l();
            e2.o_2 slotsMaterialized = ko.c_2.H(slotsModifier, composer);
            composer.e0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.o0();
            }
            o1.h_2.z(slotsPolicy, setPolicy, composer);
            o1.h_2.z(slotsLocals, setLocals, composer);
            a0.u0_2.v(slotsKey, composer, setKey, composer, applyKey);
            o1.h_2.z(slotsMaterialized, setModifier, composer);
            composer.b0(-353507949);
            int index = 0;
            for (Object item : items) {
                int nextIndex = index + 1;
                // index goes negative only after wrapping past Integer.MAX_VALUE. Kotlin's
                // throwIndexOverflow throws in that case, so the throw null after it is never
                // reached.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                // Only the slot whose position equals selectedIndex gets the accent color. An
                // index outside 0..size-1 leaves every slot idle, while the highlight still moves
                // to that computed position.
                DockSlot((DockSlotItem) item, index == selectedIndex.intValue() ? AppColors.accent : idleColor, composer, 48);
                index = nextIndex;
            }
            composer.p(false);
            // These two p(true) calls pair with the openings of the slots row and the pill above,
            // in reverse order.
            composer.p(true);
            composer.p(true);
            composer.b0(883871172);
            q0.f_2 circleShape = q0.g_2.a;
            Object rememberedSource = composer.P();
            o1.d_2 empty = o1.m.a;
            // The interaction source is reused when P returns anything other than the o1.m.a
            // sentinel; otherwise a0.u0_2.d(composer) supplies a new one.
            g0.i_2 interactionSource = (g0.i_2) (rememberedSource == empty ? a0.u0_2.d(composer) : rememberedSource);
            // The target scale is 0.9 while the Boolean state read from the interaction source is
            // true, and 1.0 otherwise. IndicatorMotion.bouncySpring animates the value between
            // them.
            o1.c3_2 pressScale = a0.i_2.b(((Boolean) ga.t_2.g(interactionSource, composer).getValue()).booleanValue() ? 0.9F : 1.0F, IndicatorMotion.bouncySpring,
                    "dockTrailingPress", composer, 3072, 20);
            // The trailing button is a DockHeight circle with the same glass treatment and
            // backdrop flags as the pill. Its clicks go to trailingItem.onClick.
            e2.o_2 trailingModifier = c0.b0_2.b(sg.k_2.a(i2.i_2.a(i0.q2_2.m(base, dockHeight), circleShape), backdrop, circleShape, glassStyle, composer, backdropFlags),
                    interactionSource, null, false, null, trailingItem.onClick, 28);
            e2.g_2 center = e2.b_2.e;
            c3.h1 trailingPolicy = i0.q_2.d(center, false);
            int trailingKey = Long.hashCode(composer.T);
            o1.t1_2 trailingLocals = composer.l();
            e2.o_2 trailingMaterialized = ko.c_2.H(trailingModifier, composer);
            e3.i_2.d.getClass();
            e3.g_2 trailingFactory = e3.h_2.b;
            composer.e0();
            if (composer.S) {
                composer.k(trailingFactory);
            } else {
                composer.o0();
            }
            e3.f_2 trailingSetPolicy = e3.h_2.f;
            o1.h_2.z(trailingPolicy, trailingSetPolicy, composer);
            e3.f_2 trailingSetLocals = e3.h_2.e;
            o1.h_2.z(trailingLocals, trailingSetLocals, composer);
            Integer trailingKeyBoxed = trailingKey;
            e3.f_2 trailingSetKey = e3.h_2.g;
            o1.h_2.z(trailingKeyBoxed, trailingSetKey, composer);
            e3.e_2 trailingApplyKey = e3.h_2.h;
            o1.h_2.w(composer, trailingApplyKey);
            e3.f_2 trailingSetModifier = e3.h_2.d;
            o1.h_2.z(trailingMaterialized, trailingSetModifier, composer);
            boolean scaleChanged = composer.f(pressScale);
            Object scaleBlock = composer.P();
            // The scale block is rebuilt and stored with l0 only when pressScale differs or
            // nothing is stored yet, so an unchanged state object keeps the same block instance.
            if (scaleChanged || scaleBlock == empty) {
                scaleBlock = new AlphaModifierLambda(pressScale, 1);
                composer.l0(scaleBlock);
            }
            e2.o_2 scaledModifier = l2.d0_2.u(base, (Function1) scaleBlock);
            c3.h1 iconPolicy = i0.q_2.d(center, false);
            int iconKey = Long.hashCode(composer.T);
            o1.t1_2 iconLocals = composer.l();
            e2.o_2 iconMaterialized = ko.c_2.H(scaledModifier, composer);
            composer.e0();
            if (composer.S) {
                composer.k(trailingFactory);
            } else {
                composer.o0();
            }
            o1.h_2.z(iconPolicy, trailingSetPolicy, composer);
            o1.h_2.z(iconLocals, trailingSetLocals, composer);
            a0.u0_2.v(iconKey, composer, trailingSetKey, composer, trailingApplyKey);
            o1.h_2.z(iconMaterialized, trailingSetModifier, composer);
            y1.n trailingIcon = trailingItem.icon;
            // The tint does not depend on selectedIndex; only trailingSelected chooses between the
            // accent and idleColor.
            long trailingColor = trailingSelected ? AppColors.accent : idleColor;
            trailingIcon.invoke(new l2.w_2(trailingColor), composer, Integer.valueOf(0));
            composer.p(true);
            a0.u0_2.A(composer, true, false, true);
        } else {
            composer.V();
        }
        // The restart lambda (variant 1) stores the caller's original changed value, not the
        // computed dirtyAll flags.
        o1.z1_2 scope = composer.t();
        if (scope != null) {
            scope.d = new ArgumentsComposable(backdrop, items, selectedIndex, trailingItem, trailingSelected, modifier, changed, 1);
        }
    }

    /**
     * Draws one slot, a SlotSize by SlotInset box (the same q/g pairing the pill uses for its
     * width and height), whose icon is tinted and scales on press.
     */
    public static final void DockSlot(DockSlotItem item, long tint, o1.j0_2 composer, int changed) {
        composer.c0(1320200733);
        // Both parameters are always compared, whatever changed holds: item lands in bits 1-3 as 4
        // or 2, and tint lands in bits 7-9 as 256 or 128. Dock passes 48, which fills bits 4-6.
        int dirty = (composer.f(item) ? 4 : 2) | changed | (composer.e(tint) ? 256 : 128);
        // Only the else branch runs when dirty & 0x93 equals 0x92 (146), meaning bit 0 is clear
        // and both item and tint report 2.
        if (composer.S(dirty & 1, (dirty & 0x93) != 146)) {
            Object rememberedSource = composer.P();
            o1.d_2 empty = o1.m.a;
            g0.i_2 interactionSource = (g0.i_2) (rememberedSource == empty ? a0.u0_2.d(composer) : rememberedSource);
            o1.c3_2 pressScale = a0.i_2.b(((Boolean) ga.t_2.g(interactionSource, composer).getValue()).booleanValue() ? 0.9F : 1.0F, IndicatorMotion.bouncySpring,
                    "dockSlotPress", composer, 3072, 20);
            e2.l_2 base = e2.l_2.b;
            e2.o_2 slotModifier = i0.q2_2.g(i0.q2_2.q(base, DockKt.SlotSize), SlotInset);
            sg.z_2 effect = item.effect;
            e2.o_2 effectModifier;
            // A null effect, or a null result from qm.b_2.W, falls back to base, so the clickable
            // chain always receives a modifier.
            if (effect == null || (effectModifier = qm.b_2.W(base, effect)) == null) {
                effectModifier = base;
            }
            e2.o_2 clickableModifier = c0.b0_2.b(slotModifier.e(effectModifier), interactionSource, null, false, null, item.onClick, 28);
            e2.g_2 center = e2.b_2.e;
            c3.h1 slotPolicy = i0.q_2.d(center, false);
            int slotKey = Long.hashCode(composer.T);
            o1.t1_2 slotLocals = composer.l();
            e2.o_2 slotMaterialized = ko.c_2.H(clickableModifier, composer);
            e3.i_2.d.getClass();
            e3.g_2 nodeFactory = e3.h_2.b;
            composer.e0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.o0();
            }
            e3.f_2 setPolicy = e3.h_2.f;
            o1.h_2.z(slotPolicy, setPolicy, composer);
            e3.f_2 setLocals = e3.h_2.e;
            o1.h_2.z(slotLocals, setLocals, composer);
            Integer slotKeyBoxed = slotKey;
            e3.f_2 setKey = e3.h_2.g;
            o1.h_2.z(slotKeyBoxed, setKey, composer);
            e3.e_2 applyKey = e3.h_2.h;
            o1.h_2.w(composer, applyKey);
            e3.f_2 setModifier = e3.h_2.d;
            o1.h_2.z(slotMaterialized, setModifier, composer);
            boolean scaleChanged = composer.f(pressScale);
            Object scaleBlock = composer.P();
            if (scaleChanged || scaleBlock == empty) {
                scaleBlock = new AlphaModifierLambda(pressScale, 2);
                composer.l0(scaleBlock);
            }
            e2.o_2 scaledModifier = l2.d0_2.u(base, (Function1) scaleBlock);
            c3.h1 iconPolicy = i0.q_2.d(center, false);
            int iconKey = Long.hashCode(composer.T);
            o1.t1_2 iconLocals = composer.l();
            e2.o_2 iconMaterialized = ko.c_2.H(scaledModifier, composer);
            composer.e0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.o0();
            }
            o1.h_2.z(iconPolicy, setPolicy, composer);
            o1.h_2.z(iconLocals, setLocals, composer);
            a0.u0_2.v(iconKey, composer, setKey, composer, applyKey);
            o1.h_2.z(iconMaterialized, setModifier, composer);
            // dirty >> 6 & 0xe moves tint's slot (bits 7-9) into the icon's first slot, because
            // tint is the first argument passed to the icon.
            item.icon.invoke(new l2.w_2(tint), composer, Integer.valueOf(dirty >> 6 & 0xe));
            composer.p(true);
            composer.p(true);
        } else {
            composer.V();
        }
        o1.z1_2 scope = composer.t();
        if (scope != null) {
            scope.d = new IconContent(item, tint, changed);
        }
    }

    /**
     * Draws the highlight as a SlotInset-sized circle whose x springs to SlotSize * index +
     * offset.
     */
    public static final void DockHighlight(int index, float offset, boolean dark, e2.o_2 modifier, o1.j0_2 composer, int changed) {
        composer.c0(1928515012);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.d(index) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // SlotSize has its own flag slot (0x30) even though it is a constant. Dock fills that
        // slot, so the comparison below does not run for calls from Dock.
        int slotSizeFlags = changed & 0x30;
        float slotSize = DockKt.SlotSize;
        if (slotSizeFlags == 0) {
            dirty |= composer.c(slotSize) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.c(offset) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.g(dark) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.f(modifier) ? 16384 : 8192;
        }
        // Only the else branch runs when bit 0 is clear and all five slots report 2, that is, when
        // dirty & 0x2493 equals 0x2492 (9362).
        if (composer.S(dirty & 1, (dirty & 0x2493) != 9362)) {
            a0.t1_2 fastSpatialSpring = IndicatorMotion.fastSpatialSpring;
            // For index 3 and offset 10, the target is 52 * 3 + 10 = 166.
            // IndicatorMotion.mediumSpring animates toward it under the label dockHighlightX.
            o1.c3_2 highlightX = a0.i_2.b(slotSize * index + offset, IndicatorMotion.mediumSpring(), "dockHighlightX", composer, 3072, 20);
            b4.c_2 density = (b4.c_2) composer.j(f3.v1_2.h);
            long baseColor;
            float alpha;
            // Both themes use the same base color; only the alpha changes, 0.16 in dark and 0.82
            // in light.
            if (dark) {
                baseColor = l2.w_2.e;
                alpha = 0.16F;
            } else {
                baseColor = l2.w_2.e;
                alpha = 0.82F;
            }
            long highlightColor = l2.w_2.b(baseColor, alpha);
            // The non-short-circuit | makes both f checks run. The offset block captures density
            // and the animated x, and it is rebuilt when either one differs.
            boolean invalid = composer.f(density) | composer.f(highlightX);
            Object offsetBlock = composer.P();
            if (invalid || offsetBlock == o1.m.a) {
                offsetBlock = new a0.s0_2(23, density, highlightX);
                composer.l0(offsetBlock);
            }
            i0.q_2.a(c0.p_2.e(i2.i_2.a(i0.q2_2.m(i0.k_2.q(modifier, (Function1) offsetBlock), SlotInset), q0.g_2.a), highlightColor, l2.d0_2.b), composer, 0);
        } else {
            composer.V();
        }
        o1.z1_2 endRestartGroup = composer.t();
        if (endRestartGroup != null) {
            endRestartGroup.d = new FloatParamComposable(index, offset, dark, modifier, changed);
        }
    }
}
