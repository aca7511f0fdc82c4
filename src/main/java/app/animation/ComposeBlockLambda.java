/*
 * Builds one of two composable blocks, chosen by kind, when invoked with a composer and an Integer
 * of flags. Kind 0 calls RotationToggle: when packedSize holds a real size, the call is nested in
 * a node sized from that long, and otherwise it gets the given modifier directly. In both cases
 * its Function0 is a SizeSpecifiedCheck over the DockUpdater. Kind 1 lays out a FeatureItem as a
 * padded node holding a tinted icon box, a column of title, subtitle and optional unit text, and a
 * trailing icon, with packedSize as the tint. Each nested node follows one call sequence: e0, then
 * k with the factory when composer.S is true or o0 otherwise, then the z/w setters, its children,
 * and a closing p(true).
 */
package app.animation;

import controls.RotationControls;

import e3.s2_2;

import i0.k2_2;
import i0.m2_2;
import i0.q2_2;

import app.compose.lambdas.g5_2;
import app.compose.lambdas.h5_2;
import app.compose.lambdas.q4_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import model.FeatureItem;

import o1.d3_2;

import text.TextPair;

import theme.AppFonts;
import theme.UniformCornerShape;

public final class ComposeBlockLambda implements Function2 {
    public final int kind;
    /**
     * One long field with two roles: a packed size for kind 0 and the tint for kind 1.
     */
    public final long packedSize;

    public final Object content;
    public final boolean selected;
    public final Object label;

    /**
     * Kind 1 constructor; label may be null, in which case no unit text is drawn.
     */
    public ComposeBlockLambda(long packedSize, FeatureItem content,
                              boolean selected, String label) {
        this.kind = 1;
        this.packedSize = packedSize;
        this.content = content;
        this.selected = selected;
        this.label = label;
    }

    /**
     * Kind 0 constructor; the DockUpdater is stored in label and read back by a cast in invoke.
     */
    public ComposeBlockLambda(long packedSize, boolean selected,
                              e2.o_2 content, DockUpdater label) {
        this.kind = 0;
        this.packedSize = packedSize;
        this.content = content;
        this.selected = selected;
        this.label = label;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Shared by both branches as the base modifier for newly built chains.
        e2.l_2 companion = e2.l_2.b;
        switch (kind) {
            case 0: {
                e2.o_2 modifier = (e2.o_2) content;
                DockUpdater sizeSource = (DockUpdater) label;
                o1.j0_2 composer = (o1.j0_2) p1;
                int flags = (Integer) p2;
                boolean selectedFlag = selected;

                // isActive is false only when the low two bits of flags equal 2, so flags 2 or 6
                // give false and flags 3 gives true. When S returns false, only V runs and none of
                // the content calls happen.
                boolean isActive = (flags & 3) != 2;
                if (composer.S(flags & 1, isActive)) {
                    long currentSize = packedSize;

                    // Compared with composer.P() to decide whether a new SizeSpecifiedCheck has to
                    // be created.
                    o1.d_2 sentinel = o1.m.a;

                    // 0x7FC000007FC00000：宽高均为 NaN，即未指定尺寸
                    boolean hasSize = currentSize != 9205357640488583168L;

                    // Compared without any mask, so only the exact constant counts as unspecified
                    // here, while SizeSpecifiedCheck clears the sign bits before comparing.
                    if (hasSize) {
                        composer.b0(3458246);

                        // selected picks i0.b_2.b when true and i0.b_2.a when false, and that
                        // value goes to k2_2.a below.
                        i0.f_2 hAlign = selectedFlag
                                ? i0.b_2.b
                                : i0.b_2.a;

                        // Two floats are unpacked from currentSize by b4.h_2.b and b4.h_2.a and
                        // passed to q2_2.k along with zeros and 12.
                        e2.o_2 sized = q2_2.k(modifier, b4.h_2.b(currentSize), b4.h_2.a(currentSize), 0.0f, 0.0f, 12);

                        m2_2 rowPolicy =
                                k2_2.a(hAlign, e2.b_2.j, composer, 0);

                        // The values read here feed the z/w setter calls after e0; every node in
                        // this class uses the same key order f, e, g, h, d.
                        int hashCode = Long.hashCode(composer.T);
                        o1.t1_2 compCtx = composer.l();
                        e2.o_2 fin = ko.c_2
                                .H(sized, composer);

                        e3.g_2 setApplier = e3.h_2.b;

                        composer.e0();
                        if (composer.S) {
                            composer.k(setApplier);
                        } else {
                            composer.o0();
                        }

                        o1.h_2.z(rowPolicy, e3.h_2.f, composer);

                        o1.h_2.z(compCtx, e3.h_2.e, composer);

                        o1.h_2.z(hashCode, e3.h_2.g, composer);

                        o1.h_2.w(composer, e3.h_2.h);

                        o1.h_2.z(fin, e3.h_2.d, composer);

                        // A new kind-0 SizeSpecifiedCheck is built only if composer.h reports true
                        // for sizeSource or P returns the sentinel; otherwise the object returned
                        // by P is reused.
                        boolean sourceChanged = composer
                                .h(sizeSource);

                        Object storedVal = composer.P();

                        if (sourceChanged || storedVal == sentinel) {
                            storedVal = new SizeSpecifiedCheck(sizeSource, 0);

                            composer.l0(storedVal);
                        }

                        // In this branch RotationToggle gets the plain companion modifier, since
                        // the size was applied to the enclosing node, and the int argument 6.
                        RotationControls
                                .RotationToggle(companion, (Function0) storedVal, selectedFlag,
                                        composer, 6);

                        // p(true) pairs with the e0 above, then p(false) pairs with b0(3458246).
                        composer.p(true);

                        composer.p(false);
                    } else {
                        // In the unspecified-size branch no extra node is emitted, and the
                        // SizeSpecifiedCheck is built with kind 1; both of its kinds return the
                        // same result.
                        composer.b0(4389176);

                        boolean hasContent = composer.h(sizeSource);
                        Object val = composer.P();

                        if (hasContent || val == sentinel) {
                            val = new SizeSpecifiedCheck(sizeSource, 1);

                            composer.l0(val);
                        }

                        // Here the caller's modifier goes straight to RotationToggle, with the int
                        // argument 0.
                        RotationControls
                                .RotationToggle(modifier, (Function0) val, selectedFlag,
                                        composer, 0);

                        composer.p(false);
                    }
                } else {
                    composer.V();
                }

                return Unit.INSTANCE;
            }

            default: {
                FeatureItem labels = (FeatureItem) content;
                String unit2 = (String) label;
                o1.j0_2 composer = (o1.j0_2) p1;
                boolean active = selected;

                int flags = (Integer) p2;
                // Same test as kind 0: the whole body is skipped when the low two bits of flags
                // are 2.
                boolean isActive = (flags & 3) != 2;

                s2_2 scope = composer.a;
                if (composer.S(flags & 1, isActive)) {
                    // Row(modifier = Modifier.padding(16.dp))
                    e2.o_2 m = i0.k_2.v(companion, 16);

                    // Built from i0.i_2.a and e2.b_2.k, with 48 as the int argument.
                    m2_2 scopedLabel =
                            k2_2.a(
                                    i0.i_2.a, e2.b_2.k, composer, 48);

                    int hashCode = Long.hashCode(composer.T);
                    o1.t1_2 rowLocals = composer.l();

                    e2.o_2 rowModifier =
                            ko.c_2
                                            .H(m, composer);

                    e3.g_2 nodeFactory = e3.h_2.b;

                    composer.e0();
                    if (composer.S) {
                        composer.k(nodeFactory);
                    } else {
                        composer.o0();
                    }

                    e3.f_2 policyKey = e3.h_2.f;
                    o1.h_2.z(scopedLabel, policyKey, composer);

                    e3.f_2 localsKey = e3.h_2.e;
                    o1.h_2.z(rowLocals, localsKey, composer);

                    Integer boxedHash = hashCode;
                    e3.f_2 hashKey = e3.h_2.g;
                    o1.h_2.z(boxedHash, hashKey, composer);

                    e3.e_2 hashUpdater = e3.h_2.h;
                    o1.h_2.w(composer, hashUpdater);

                    e3.f_2 modifierKey = e3.h_2.d;
                    o1.h_2.z(rowModifier, modifierKey, composer);

                    float cornerRadius;
                    // cornerRadius is assigned 14 inline and reused below as the argument to
                    // q2_2.q, placed between the icon box and the column.
                    e2.o_2 clipped = i2.i_2.a(q2_2.m(companion, 46), new UniformCornerShape(cornerRadius = 14));
                    long tint = packedSize;
                    // tint is packedSize; the background chain passes it with 0.14f to l2.w_2.b.
                    e2.o_2 background = c0.p_2.e(clipped, l2.w_2.b(tint, 0.14f), l2.d0_2.b);
                    c3.h1 boxPolicy =
                            i0.q_2.d(e2.b_2.e, false);
                    int boxHash = Long.hashCode(composer.T);
                    o1.t1_2 boxLocals =
                            composer
                                    .l();
                    e2.o_2 boxModifier =
                            ko.c_2.H(background, composer);

                    composer.e0();
                    if (composer.S) {
                        composer.k(nodeFactory);
                    } else {
                        composer.o0();
                    }

                    o1.h_2.z(boxPolicy, policyKey, composer);
                    o1.h_2.z(boxLocals, localsKey, composer);
                    // ab.b_2.n stands in for the separate hash z and w calls used for the outer
                    // node and keeps the g-then-h order.
                    ab.b_2.n(boxHash, composer, hashKey, composer, hashUpdater);
                    o1.h_2.z(boxModifier, modifierKey, composer);

                    // The FeatureItem icon is drawn with size argument 24 and the same tint,
                    // inside the box sized 46.
                    k1.a1_2
                            .b(
                                    labels.icon,
                                    null, q2_2.m(companion, 24),
                                    tint, composer, 432, 0);

                    // Closes the box node before the spacer and the column are added.
                    composer.p(true);
                    i0.k_2.e(q2_2.q(companion, cornerRadius), composer);
                    if (!(1.0f > 0.0)) {
                        j0.a_2.a("invalid weight; must be greater than zero");
                    }

                    // Built with 1.0f and true and passed directly to ko.c_2.H as the column's
                    // modifier.
                    i0.s1_2 weight =
                            new i0.s1_2(1.0f, true);

                    i0.c0_2 columnPolicy =
                            i0.a0_2.a(
                                    i0.i_2.h(2), e2.b_2.m, composer,
                                    6);

                    int columnHash = Long.hashCode(composer.T);

                    o1.t1_2 columnLocals =
                            composer.l();

                    e2.o_2 columnModifier =
                            ko.c_2.H(weight, composer);

                    composer.e0();
                    if (composer.S) {
                        composer.k(nodeFactory);
                    } else {
                        composer.o0();
                    }

                    o1.h_2.z(columnPolicy, policyKey, composer);

                    o1.h_2.z(columnLocals, localsKey, composer);

                    ab.b_2.n(columnHash, composer, hashKey, composer, hashUpdater);

                    o1.h_2.z(columnModifier, modifierKey, composer);
                    TextPair titleSlot = labels.title;

                    // active picks primary when true and secondary when false; the subtitle below
                    // uses the same choice.
                    String title =
                            (String) (active
                                    ? titleSlot.primary
                                    : titleSlot.secondary);
                    t3.l_2 appFont = AppFonts.fontFamily;
                    t3.t_2 titleWeight = t3.t_2.x;
                    t3.v_2 family = t3.i_2.h;
                    // The title uses weight t3.t_2.x and family, with 1572864 and 261950 passed as
                    // the trailing int arguments.
                    q4_2.b(
                            title, null,
                            0L, 0L, titleWeight,
                            family, 0L, null, 0L,
                            0, false, 0, 0, null,
                            null, composer,
                            1572864, 0, 261950);
                    TextPair subTitleSlot = labels.subtitle;
                    String subtitle =
                            (String) (active
                                    ? subTitleSlot.primary
                                    : subTitleSlot.secondary);
                    d3_2 typographyLocal = h5_2.a;
                    // The subtitle style is field l of the g5_2 read through h5_2.a, and its third
                    // argument is field s of the value read through k1.i0_2.a.
                    p3.o0_2 subtitleStyle = ((g5_2) composer.j(typographyLocal)).l;
                    q4_2.b(subtitle, null,
                            ((k1.h0_2) composer.j(k1.i0_2.a)).s,
                            0L, null, family, 0L, null, 0L, 0, false, 0, 0,
                            null, subtitleStyle, composer, 0, 0, 130938);
                    // Optional unit line: when label is null, only a b0 with a different integer
                    // and a matching p(false) run, and no text is drawn.
                    if (unit2 != null) {
                        composer.b0(365474004);
                        p3.o0_2 extraStyle = ((g5_2) composer.j(typographyLocal)).l;
                        q4_2.b(unit2, null, tint, 0L, t3.t_2.w, family, 0L, null, 0L, 0, false, 0, 0,
                                null, extraStyle, composer, 1572864, 0, 130874);
                        composer.p(false);
                    } else {
                        composer.b0(365754213);
                        composer.p(false);
                    }
                    // The first p(true) closes the column, so the trailing icon is added to the
                    // outer node, which the last p(true) closes.
                    composer.p(true);
                    k1.a1_2.b(a.b_2.C(), null, null, 0L, composer, 48, 12);
                    composer.p(true);
                } else {
                    composer.V();
                }

                return Unit.INSTANCE;
            }
        }
    }
}
