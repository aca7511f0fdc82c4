/*
 * Picks one of twenty-seven numbered cases, or a fallback for any other kind, using an integer
 * fixed at construction, and runs it on three untyped arguments. Each case casts its arguments to
 * the types it expects and returns its own kind of result. The cases fall into a few groups:
 * rebuilding a SupportReminderState, composable bodies that take a composer and an Int flag word,
 * measure blocks that take a scope, a measurable and constraints, plain string formatters, and two
 * cases that only rethrow. The only state shared across calls is the cached vector in i1.a_2.a,
 * which case 24 fills on first use and reuses afterwards.
 */
package app.streak

import app.carousel.DragHandleWidth
import app.carousel.ScaleModifier
import app.data.ListenTotalsByNarration
import app.extensions.ui.ExtensionComposables
import app.player3.PlayerControls
import app.settings.ui.MediaSection
import app.settings.ui.StremioSection
import app.settings.ui.SubtitlesSection
import app.settings.ui.VetroPackageSection
import app.settings.ui.ViewStateHolder
import app.ui2.ContentSizes
import app.ui2.ContentState
import c3.g1
import c3.j1_2
import i0.k2_2
import i0.n2_2
import i0.q2_2
import java.nio.file.Path
import app.compose.lambdas.a1_2
import app.compose.lambdas.q4_2
import kotlin.math.roundToInt
import l2.w_2
import o1.j0_2
import t3.t_2
import z.g0_2

/**
 * One instance serves as many different three-argument lambdas, and kind chooses which body runs;
 * a kind outside 0..26, including a negative one, falls to the ListenTotalsByNarration branch.
 */
class ComposeLambdaSwitch(
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Each branch casts p0, p1 and p2 before using them, so an argument of the wrong type, or null
     * where a non-null type is cast, throws at that cast instead of producing a result.
     */
    override fun invoke(
        p0: Any?,
        p1: Any?,
        p2: Any?,
    ): Any? =
        when (kind) {
            0 -> {
                // Case 0 clears shownCount and dismissedAt and moves nextEligibleAt no earlier
                // than its current value. For example, with nextEligibleAt 0 and activeAt 1000 the
                // new value is 2592001000, but a stored value already later than activeAt plus the
                // offset is kept unchanged.
                val s = p0 as SupportReminderState
                val activeAt = p1 as Long
                // The third argument is cast only to check its type; neither case 0 nor case 1
                // reads it.
                p2 as Long
                // 2592000000 ms = 30 days
                s.copy(shownCount = 0, dismissedAt = 0L, nextEligibleAt = maxOf(s.nextEligibleAt, activeAt + 2592000000L))
            }

            1 -> {
                val s = p0 as SupportReminderState
                val activeAt = p1 as Long
                p2 as Long
                // Case 1 returns whatever StreakRules.updateLastSeen builds from the state and
                // activeAt, with no further change here.
                StreakRules.updateLastSeen(s, activeAt)
            }

            2 -> {
                val c = p0 as ContentState
                val composer = p1 as j0_2
                var i = p2 as Int
                // The low bits 1 and 2 of the flag word are tested together; only when both are
                // clear does the case ask composer.f about c and set bit 2 (value 4) or bit 1
                // (value 2), so a caller that already set either bit keeps its own value.
                if (i and 6 == 0) {
                    i = i or if (composer.f(c)) 4 else 2
                }
                // The second argument is false only when (i and 0x13) equals 18, that is bit 0
                // clear, bit 1 set and bit 4 set. For example i = 2 gives 2, so the argument is
                // true, while i = 18 gives 18 and the argument is false, leading to composer.V().
                if (composer.S(i and 1, i and 0x13 != 18)) {
                    // The chain applies a vertical padding of ContentSizes.verticalPadding, a fill
                    // factor of 1.0f and the height ContentSizes.height, then c.background, before
                    // passing the result to i0.q_2.a.
                    i0.q_2.a(
                        c0.p_2.e(q2_2.g(q2_2.e(i0.k_2.x(e2.l_2.b, 0.0f, ContentSizes.verticalPadding, 1), 1.0f), ContentSizes.height), c.background, l2.d0_2.b),
                        composer,
                        0,
                    )
                } else {
                    composer.V()
                }
            }

            3 -> {
                val scope = p0 as i0.v_2
                val composer = p1 as j0_2
                p2 as Int
                // Case 3 uses the 0x11/16 form of the check: the argument is false only when bit 0
                // is clear and bit 4 is set, for example p2 = 16. Its true branch does nothing.
                if (composer.S(p2 and 1, p2 and 0x11 != 16)) {
                } else {
                    composer.V()
                }
            }

            4 -> {
                val bs = p0 as n2_2
                val composer = p1 as j0_2
                p2 as Int
                if (composer.S(p2 and 1, p2 and 0x11 != 16)) {
                    // Case 4 passes a fixed label with every other option left at the zero or null
                    // value used by the other q4_2.b calls here.
                    q4_2.b("Повторить", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 262142)
                } else {
                    composer.V()
                }
            }

            5 -> {
                val bs = p0 as n2_2
                val composer = p1 as j0_2
                p2 as Int
                if (composer.S(p2 and 1, p2 and 0x11 != 16)) {
                    // Case 5 differs from case 4 only in its label, in w_2.e as the third argument
                    // and in the two Int values that follow composer.
                    q4_2.b("Закрыть", null, w_2.e, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 262138)
                } else {
                    composer.V()
                }
            }

            6 -> {
                val lazyItemScope = p0 as k0.d_2
                val composer = p1 as j0_2
                p2 as Int
                if (composer.S(p2 and 1, p2 and 0x11 != 16)) {
                    // Case 6 ignores its lazyItemScope argument and makes one call with the 12f
                    // value.
                    i0.k_2.e(q2_2.g(e2.l_2.b, 12f), composer)
                } else {
                    composer.V()
                }
            }

            7 -> {
                val bs = p0 as n2_2
                val composer = p1 as j0_2
                p2 as Int
                if (composer.S(p2 and 1, p2 and 0x11 != 16)) {
                    // Case 7 builds a row whose measure policy uses a spacing value of 6f; the
                    // value 54 is the flag word passed with it.
                    val measurePolicy1 = k2_2.a(i0.i_2.h(6f), e2.b_2.k, composer, 54)
                    val i = composer.T.hashCode()
                    val compositionContext = composer.l()
                    val modifier1 = ko.c_2.H(e2.l_2.b, composer)
                    val nodeFactory = e3.h_2.b
                    // Emits the row's layout node
                    composer.e0()
                    // composer.S is read here as a property, not called with arguments as in the
                    // check above; its result decides between composer.k(nodeFactory) and
                    // composer.o0().
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    // The five o1.h_2 calls pass the measure policy, the composition context, the
                    // hash of composer.T, and the modifier, each paired with its own e3.h_2 key,
                    // in this fixed order, before any child call.
                    o1.h_2.z(measurePolicy1, e3.h_2.f, composer)
                    o1.h_2.z(compositionContext, e3.h_2.e, composer)
                    o1.h_2.z(i, e3.h_2.g, composer)
                    o1.h_2.w(composer, e3.h_2.h)
                    o1.h_2.z(modifier1, e3.h_2.d, composer)
                    // The icon call and the text call that follow both sit between composer.e0()
                    // and composer.p(true), so they are emitted after the node setup and before
                    // the block ends. The same label is passed to both.
                    a1_2.b(
                        jb.g_2.D(),
                        "Edit",
                        q2_2.m(e2.l_2.b, 16f),
                        0L,
                        composer,
                        432,
                        8,
                    )
                    q4_2.b(
                        "Edit",
                        null,
                        0L,
                        ga.t_2.x(13),
                        t_2.y,
                        t3.i_2.h,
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
                        1597446,
                        0,
                        261934,
                    )
                    // composer.p(true) pairs with the composer.e0() call above; cases 24 and 25
                    // use the same pairing.
                    composer.p(true)
                } else {
                    composer.V()
                }
            }

            8 -> {
                // Cases 8 and 9 cast both Path arguments and then rethrow the exception passed as
                // the third argument, so they never return normally.
                val path = p0 as Path
                val uri = p1 as Path
                p2 as Exception
                throw p2
            }

            9 -> {
                val path = p0 as Path
                val uri = p1 as Path
                p2 as Exception
                throw p2
            }

            10 -> {
                val scope = p0 as j1_2
                val measurable = p1 as g1
                val constraints = p2 as b4.a_2
                // Case 10 takes a size i from scope.t0 and doubles it, passing doubled as the
                // first value and 0 as the second. The layout reports placeable.e reduced by
                // doubled and placeable.h unchanged. For example, i = 8 and placeable.e = 100 give
                // a reported first size of 84.
                val i = scope.t0(l1.b_2.a)
                val doubled = i * 2
                val placeable = measurable.C(b4.b_2.i(doubled, 0, constraints.a))
                j1_2.E(
                    scope,
                    placeable.e - doubled,
                    placeable.h,
                    l1.a_2(i, 1, placeable),
                )
            }

            11 -> {
                val scope = p0 as j1_2
                val measurable = p1 as g1
                val constraints = p2 as b4.a_2
                // Case 11 is the mirror of case 10: doubled goes in the second position, only
                // placeable.h is reduced, and l1.a_2 receives 0 where case 10 passes 1. For
                // example, i = 4 and placeable.h = 50 give 42.
                val i = scope.t0(l1.b_2.b)
                val doubled = i * 2
                val placeable = measurable.C(b4.b_2.i(0, doubled, constraints.a))
                j1_2.E(
                    scope,
                    placeable.e,
                    placeable.h - doubled,
                    l1.a_2(i, 0, placeable),
                )
            }

            12 -> {
                "${p0 as Int} of ${p1 as Int} · ${p2 as Int}%"
            }

            13 -> {
                // Case 13 keeps only the parts whose argument is non-null, so score 80, start "12"
                // and poster 720 give "answers 80% · start 12s · 720p", while a null start drops
                // the middle part and its separator.
                val score = p0 as Int?
                val start = p1 as String?
                val poster = p2 as Int?
                val list =
                    listOfNotNull(
                        score?.let { "answers $it%" },
                        start?.let { "start ${it}s" },
                        poster?.let { "${it}p" },
                    )
                // When all three arguments are null, listOfNotNull returns an empty list and
                // joinToString returns an empty string.
                list.joinToString(" · ")
            }

            14 -> {
                "${p0 as Int} из ${p1 as Int} · ${p2 as Int}%"
            }

            15 -> {
                // Case 15 has the same logic as case 13, with its own labels, and the start text
                // has a space before its unit.
                val score = p0 as Int?
                val start = p1 as String?
                val poster = p2 as Int?
                val list =
                    listOfNotNull(
                        score?.let { "ответ $it%" },
                        start?.let { "старт $it с" },
                        poster?.let { "${it}p" },
                    )
                list.joinToString(" · ")
            }

            16 -> {
                @Suppress("UNCHECKED_CAST")
                val function2 = p0 as Function2<Any?, Any?, Any?>
                val composer = p1 as j0_2
                var i = p2 as Int
                // Case 16 asks composer.h, not composer.f, about the passed function when bits 1
                // and 2 are clear. For example i = 0 becomes 4 if composer.h returns true.
                if (i and 6 == 0) {
                    i = i or if (composer.h(function2)) 4 else 2
                }
                if (composer.S(
                        i and 1,
                        i and 0x13 != 18,
                    )
                ) {
                    // Only the bits masked by 0xe are forwarded, so with i = 4 the function
                    // receives 4, and bit 0 and bit 4 are dropped.
                    function2.invoke(composer, i and 0xe)
                } else {
                    composer.V()
                }
                // Case 16 returns Unit explicitly; the other composable cases end in an if or else
                // branch.
                Unit
            }

            17 -> {
                val viewStateHolder = p0 as ViewStateHolder
                val composer = p1 as j0_2
                val i = p2 as Int
                // Cases 17 to 21 share this flag logic. When bits 1 and 2 are clear, bit 3 (value
                // 8) chooses composer.f when it is clear and composer.h when it is set, and the
                // answer adds 4 or 2. A word already carrying bit 1 or 2 passes unchanged, for
                // example i = 6 stays 6.
                val changed =
                    if (i and 6 == 0) {
                        i or if (i and 8 == 0) if (composer.f(viewStateHolder)) 4 else 2 else {
                            if (composer.h(
                                    viewStateHolder,
                                )
                            ) {
                                4
                            } else {
                                2
                            }
                        }
                    } else {
                        i
                    }
                if (composer.S(changed and 1, changed and 0x13 != 18)) {
                    // The forwarded word keeps bits 1 to 3 of changed and always sets bit 3. For
                    // example changed 4 becomes 12, and changed 6 becomes 14.
                    MediaSection(viewStateHolder, composer, changed and 0xe or 8)
                } else {
                    composer.V()
                }
            }

            18 -> {
                val viewStateHolder = p0 as ViewStateHolder
                val composer = p1 as j0_2
                val i = p2 as Int
                val changed =
                    if (i and 6 == 0) {
                        i or if (i and 8 == 0) if (composer.f(viewStateHolder)) 4 else 2 else {
                            if (composer.h(
                                    viewStateHolder,
                                )
                            ) {
                                4
                            } else {
                                2
                            }
                        }
                    } else {
                        i
                    }
                if (composer.S(changed and 1, changed and 0x13 != 18)) {
                    // Same steps as case 17, ending in SubtitlesSection.
                    SubtitlesSection(viewStateHolder, composer, changed and 0xe or 8)
                } else {
                    composer.V()
                }
            }

            19 -> {
                val viewStateHolder = p0 as ViewStateHolder
                val composer = p1 as j0_2
                val i = p2 as Int
                val changed =
                    if (i and 6 == 0) {
                        i or if (i and 8 == 0) if (composer.f(viewStateHolder)) 4 else 2 else {
                            if (composer.h(
                                    viewStateHolder,
                                )
                            ) {
                                4
                            } else {
                                2
                            }
                        }
                    } else {
                        i
                    }
                if (composer.S(changed and 1, changed and 0x13 != 18)) {
                    // Same steps as case 17, ending in StremioSection.
                    StremioSection(viewStateHolder, composer, changed and 0xe or 8)
                } else {
                    composer.V()
                }
            }

            20 -> {
                val viewStateHolder = p0 as ViewStateHolder
                val composer = p1 as j0_2
                val i = p2 as Int
                val changed =
                    if (i and 6 == 0) {
                        i or if (i and 8 == 0) if (composer.f(viewStateHolder)) 4 else 2 else {
                            if (composer.h(
                                    viewStateHolder,
                                )
                            ) {
                                4
                            } else {
                                2
                            }
                        }
                    } else {
                        i
                    }
                if (composer.S(changed and 1, changed and 0x13 != 18)) {
                    // Same steps as case 17, ending in VetroPackageSection.
                    VetroPackageSection(viewStateHolder, composer, changed and 0xe or 8)
                } else {
                    composer.V()
                }
            }

            21 -> {
                val viewStateHolder = p0 as ViewStateHolder
                val composer = p1 as j0_2
                val i = p2 as Int
                val changed =
                    if (i and 6 == 0) {
                        i or if (i and 8 == 0) if (composer.f(viewStateHolder)) 4 else 2 else {
                            if (composer.h(
                                    viewStateHolder,
                                )
                            ) {
                                4
                            } else {
                                2
                            }
                        }
                    } else {
                        i
                    }
                if (composer.S(changed and 1, changed and 0x13 != 18)) {
                    // Case 21 computes changed like the cases above but passes 0 and
                    // viewStateHolder.enabled instead of the holder and its flag word.
                    ExtensionComposables.TorrentSettingsSection(0, composer, viewStateHolder.enabled)
                } else {
                    composer.V()
                }
            }

            22 -> {
                val bs = p0 as n2_2
                val composer = p1 as j0_2
                p2 as Int
                if (composer.S(p2 and 1, p2 and 0x11 != 16)) {
                    // Case 22 passes t3.i_2.h, the Int 1 and the value 24576, which the other
                    // q4_2.b calls here leave at 0 or null.
                    q4_2.b(
                        "Community sources",
                        null,
                        0L,
                        0L,
                        null,
                        t3.i_2.h,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        1,
                        0,
                        null,
                        null,
                        composer,
                        6,
                        24576,
                        245630,
                    )
                } else {
                    composer.V()
                }
            }

            23 -> {
                val scope = p0 as j1_2
                val measurable = p1 as g1
                val constraints = p2 as b4.a_2
                val i = scope.t0(DragHandleWidth)
                // Case 23 takes i from DragHandleWidth and reads maxHeight from the constraints.
                val maxHeight = b4.a_2.g(constraints.a)
                val placeable =
                    measurable.C(
                        b4.a_2.a(
                            constraints.a,
                            0,
                            0,
                            0,
                            if (b4.a_2.c(constraints.a)) maxHeight + i else maxHeight,
                            3,
                        ),
                    )
                j1_2.E(
                    scope,
                    placeable.e,
                    (placeable.h - i).coerceAtLeast(0),
                    l1.a_2(i, 2, placeable),
                )
            }

            24 -> {
                val animatedVisibilityScope = p0 as g0_2
                val composer = p1 as j0_2
                p2 as Int
                if (composer.S(p2 and 1, p2 and 0x11 != 16)) {
                    // Case 24 applies PlayerControls.roundedShape, then a colour made from black
                    // with the value 0.55f, then the two values 14f and 7f, and uses the result as
                    // the row modifier.
                    val modifier2 = i2.i_2.a(e2.l_2.b, PlayerControls.roundedShape)
                    val black = w_2.b
                    val modifier3 = c0.p_2.e(modifier2, w_2.b(black, 0.55f), l2.d0_2.b)
                    val modifier4 = i0.k_2.w(modifier3, 14f, 7f)
                    val measurePolicy1 = k2_2.a(i0.i_2.a, e2.b_2.k, composer, 48)
                    val i = composer.T.hashCode()
                    val compositionContext = composer.l()
                    val modifier5 = ko.c_2.H(modifier4, composer)
                    val nodeFactory = e3.h_2.b
                    // Emits the row's layout node
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(measurePolicy1, e3.h_2.f, composer)
                    o1.h_2.z(compositionContext, e3.h_2.e, composer)
                    o1.h_2.z(i, e3.h_2.g, composer)
                    o1.h_2.w(composer, e3.h_2.h)
                    o1.h_2.z(modifier5, e3.h_2.d, composer)
                    // Builds the icon once and caches it
                    val imageVector1 =
                        i1.a_2.a ?: run {
                            // This block runs only while i1.a_2.a is null; once builder.b() is
                            // stored there by also, later calls skip the path building and reuse
                            // the same vector.
                            val builder = r2.e_2("Rounded.FastForward", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val pathBuilder = io.ktor.websocket.w_2(2)
                            pathBuilder.k(5.58f, 16.89f)
                            pathBuilder.j(5.77f, -4.07f)
                            pathBuilder.f(0.56f, -0.4f, 0.56f, -1.24f, 0.0f, -1.63f)
                            pathBuilder.i(5.58f, 7.11f)
                            pathBuilder.e(4.91f, 6.65f, 4.0f, 7.12f, 4.0f, 7.93f)
                            pathBuilder.p(8.14f)
                            pathBuilder.f(0.0f, 0.81f, 0.91f, 1.28f, 1.58f, 0.82f)
                            pathBuilder.d()
                            pathBuilder.k(13.0f, 7.93f)
                            pathBuilder.p(8.14f)
                            pathBuilder.f(0.0f, 0.81f, 0.91f, 1.28f, 1.58f, 0.82f)
                            pathBuilder.j(5.77f, -4.07f)
                            pathBuilder.f(0.56f, -0.4f, 0.56f, -1.24f, 0.0f, -1.63f)
                            pathBuilder.j(-5.77f, -4.07f)
                            pathBuilder.f(-0.67f, -0.47f, -1.58f, 0.0f, -1.58f, 0.81f)
                            pathBuilder.d()
                            // The path is added with a fill built from black, even though the icon
                            // call below passes its own tint.
                            r2.e_2.a(builder, pathBuilder.a, l2.u0_2(black), null, 1.0f, 0, 2, 1.0f)
                            builder.b().also { i1.a_2.a = it }
                        }
                    val tint = w_2.e
                    val modifier6 = q2_2.m(e2.l_2.b, 16f)
                    // The same tint, w_2.e, goes to the icon and to the text so both share one
                    // colour; a call with the 6f value separates them.
                    a1_2.b(imageVector1, null, modifier6, tint, composer, 3504, 0)
                    i0.k_2.e(q2_2.q(e2.l_2.b, 6f), composer)
                    q4_2.b(
                        "2×",
                        null,
                        tint,
                        ga.t_2.x(14),
                        t_2.y,
                        null,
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
                        262058,
                    )
                    composer.p(true)
                } else {
                    composer.V()
                }
            }

            25 -> {
                val animatedVisibilityScope = p0 as g0_2
                val composer = p1 as j0_2
                p2 as Int
                if (composer.S(p2 and 1, p2 and 0x11 != 16)) {
                    // Case 25 builds a box from q2_2.c and the node policy from e2.b_2.a, then
                    // places two gradient layers inside it.
                    val a = q2_2.c
                    val h = i0.q_2.d(e2.b_2.a, false)
                    val i = composer.T.hashCode()
                    val compositionContext = composer.l()
                    val modifier1 = ko.c_2.H(a, composer)
                    val nodeFactory = e3.h_2.b
                    // Emits the box's layout node
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(h, e3.h_2.f, composer)
                    o1.h_2.z(compositionContext, e3.h_2.e, composer)
                    o1.h_2.z(i, e3.h_2.g, composer)
                    o1.h_2.w(composer, e3.h_2.h)
                    o1.h_2.z(modifier1, e3.h_2.d, composer)
                    // The first layer has a fill factor of 1.0f, a height of 160f and the e2.b_2.b
                    // alignment; its gradient runs from black with 0.45f to fadeColor.
                    val modifier2 = q2_2.g(q2_2.e(e2.l_2.b, 1.0f), 160f)
                    val modifier3 = i0.w_2.a.a(modifier2, e2.b_2.b)
                    val black = w_2.b
                    val fadeColor = w_2.h
                    val topStops = arrayOf(Pair(0.0f, w_2(w_2.b(black, 0.45f))), Pair(1.0f, w_2(fadeColor)))
                    val gradient = io.ktor.websocket.a_2.s(topStops, 0.0f, 0.0f, 14)
                    val modifier4 = c0.p_2.d(modifier3, gradient, null, 6)
                    i0.q_2.a(modifier4, composer, 0)
                    // The second layer is taller at 220f and uses the e2.b_2.h alignment, and its
                    // stops run the other way, from fadeColor to black with 0.55f.
                    val modifier5 = i0.w_2.a.a(q2_2.g(q2_2.e(e2.l_2.b, 1.0f), 220f), e2.b_2.h)
                    val bottomStops = arrayOf(Pair(0.0f, w_2(fadeColor)), Pair(1.0f, w_2(w_2.b(black, 0.55f))))
                    val gradient2 = io.ktor.websocket.a_2.s(bottomStops, 0.0f, 0.0f, 14)
                    val modifier6 = c0.p_2.d(modifier5, gradient2, null, 6)
                    i0.q_2.a(modifier6, composer, 0)
                    composer.p(true)
                } else {
                    composer.V()
                }
            }

            26 -> {
                val scope = p0 as j1_2
                val measurable = p1 as g1
                val constraints = p2 as b4.a_2
                (b4.a_2.h(constraints.a) / 200.0f).let { f ->
                    (b4.a_2.g(constraints.a) / 254.0f).let { f_2 ->
                        val width = (161 * f).roundToInt()
                        val height = (201 * f_2).roundToInt()
                        // A negative width or height, for example one coming from a negative value
                        // in the constraints, leads to a call to b4.i_2.a with this message before
                        // the measure call below.
                        if (!(height >= 0 && width >= 0)) {
                            b4.i_2.a("width and height must be >= 0")
                        }
                        // The child gets the same value as both bounds in each direction, so it is
                        // measured at exactly width by height.
                        val placeable = measurable.C(b4.b_2.h(width, width, height, height))
                        // The reported size is taken from the constraints rather than from the
                        // placeable, and the factors f and f_2 go to ScaleModifier together with
                        // the placeable.
                        j1_2.E(
                            scope,
                            b4.a_2.h(constraints.a),
                            b4.a_2.g(constraints.a),
                            ScaleModifier(f, f_2, 1, placeable),
                        )
                    }
                }
            }

            else -> {
                // The fallback builds a ListenTotalsByNarration from a String and two nullable
                // Longs, so null is accepted for p1 and p2 but not for p0.
                ListenTotalsByNarration(p0 as String, p1 as Long?, p2 as Long?)
            }
        }
}
