package app.ui.compose

import app.ui.a3
import app.ui.b3_2
import app.ui.j2_2
import app.ui.l2_2
import app.ui.p2_2
import app.ui.t2_2
import app.ui.z2_2
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import c3.h1
import i0.k2_2
import i0.m2_2
import i0.q2_2
import java.io.File
import app.compose.lambdas.a1_2
import app.compose.lambdas.f4_2
import app.compose.lambdas.g5_2
import app.compose.lambdas.h5_2
import app.compose.lambdas.q4_2
import o1.c3_2
import o1.d3_2
import o1.e1
import o1.t1_2
import o1.z1_2
import app.background.tasks.z0_2
import z.d2_2
import z.e2_2
import z.f1
import z.f2_2
import z.g1
import z.m1_2
import z.u2_2

@JvmField
val sectionHeaderContent: y1.n = y1.n(ed.u_2(23), false, 477433770)

@JvmField
val alternateSectionContent: y1.n = y1.n(ed.u_2(24), false, 1833500820)

fun e2_2.CoverCard(
    coverUri: Uri?,
    coverPath: String?,
    title: String?,
    description: String?,
    badgeText: String?,
    animeId: String?,
    animatedVisibilityScope: z.g0_2,
    onClick: () -> Unit,
    modifier: e2.o_2?,
    composer: o1.j0_2,
    changed: Int,
) {
    composer.c0(-724923756)
    // Each parameter gets a slot in this change mask. The lower value (2, 16, 128…) means "same as
    // last time" and the higher one (4, 32, 256…) means "changed". 0x30000000 fills the modifier
    // slot without comparing the argument.
    val dirty = changed or (if (composer.f(this)) 4 else 2) or (if (composer.h(coverUri)) 32 else 16) or
        (if (composer.f(coverPath)) 256 else 128) or (if (composer.f(title)) 2048 else 1024) or
        (if (composer.f(description)) 16384 else 8192) or (if (composer.f(badgeText)) 131072 else 65536) or
        (if (composer.f(animeId)) 1048576 else 524288) or
        (if (composer.f(animatedVisibilityScope)) 8388608 else 4194304) or
        (if (composer.h(onClick)) 67108864 else 33554432) or 0x30000000
    val resultModifier: e2.o_2?
    if (composer.S(dirty and 1, (0x12492493 and dirty) != 306783378)) {
        val context = composer.j(AndroidCompositionLocals_androidKt.b) as Context
        // A cover counts as present when either source is set. Below, the Uri wins over the file
        // path when both are given.
        val hasCover = !(coverUri == null && coverPath == null)
        val dark = ah.i0_2.b(composer)
        val colors = composer.j(k1.i0_2.a) as k1.h0_2
        val coverBrush: l2.h0_2
        if (dark) {
            coverBrush = GlassEffects.coverGradient
        } else {
            val stops = listOf(l2.w_2(colors.r), l2.w_2(l2.d0_2.y(0.5F, colors.c, colors.r)))
            // vertical gradient: end offset is (0, +Infinity)
            val end = (0.0F.toRawBits().toLong() shl 32) or
                (Float.POSITIVE_INFINITY.toRawBits().toLong() and 0xffffffffL)
            coverBrush = l2.h0_2(stops, null, 0L, end)
        }
        val borderColor = if (dark) l2.w_2.b(colors.p, 0.38F) else colors.r
        val cornerRadius = 28f
        val shape = q0.g_2.b(cornerRadius)
        val outlineColor = colors.A
        val surfaceColor = colors.H
        val darkSurfaceColor = colors.G
        val shadowColor = l2.w_2.b(outlineColor, if (dark) 0.45F else 0.55F)
        val base = e2.l_2.b
        val cardModifier = c0.b0_2.c(
            i2.i_2.a(GlassEffects.glass(i0.k_2.i(q2_2.e(base, 0.5F), 0.5625F), dark, shape), shape)
                .e(
                    if (hasCover) c0.p_2.d(base, coverBrush, null, 6)
                    else i2.i_2.c(base, CoverPlaceholderBorder(cornerRadius, borderColor, 1, shadowColor, 5, 4)),
                ),
            false, null, null, onClick, 15,
        )
        // Every layout node below repeats the same sequence: open the node, create it on first
        // insertion or reuse it, then set policy, locals, hash and modifier. Pushing and popping
        // must stay balanced.
        val center = e2.b_2.e
        val cardPolicy: h1 = i0.q_2.d(center, false)
        val cardHash = composer.T.hashCode()
        val cardLocals: t1_2 = composer.l()
        val cardMaterialized = ko.c_2.H(cardModifier, composer)
        val nodeFactory = e3.h_2.b
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        val setMeasurePolicy = e3.h_2.f
        o1.h_2.z(cardPolicy, setMeasurePolicy, composer)
        val setLocals = e3.h_2.e
        o1.h_2.z(cardLocals, setLocals, composer)
        val setHash = e3.h_2.g
        o1.h_2.z(cardHash, setHash, composer)
        val setHashAction = e3.h_2.h
        o1.h_2.w(composer, setHashAction)
        val setModifier = e3.h_2.d
        o1.h_2.z(cardMaterialized, setModifier, composer)
        val sharedModifier: e2.o_2
        // The "anime_<id>" key links this image to other shared elements declared with the same
        // string. The edit screen uses "anime_<id>_bounds", so changing either format breaks the
        // pairing.
        if (animeId != null) {
            // Both branches open and close a group so the slot layout matches whichever branch ran
            // before.
            composer.b0(1228602674)
            sharedModifier = e2_2.h(this, e2_2.c("anime_" + animeId, composer), animatedVisibilityScope)
            composer.p(false)
        } else {
            composer.b0(1228607586)
            composer.p(false)
            sharedModifier = base
        }
        val fill = q2_2.c
        val imageBoxModifier = i2.i_2.a(fill.e(sharedModifier), shape)
        val topStart = e2.b_2.a
        val imagePolicy: h1 = i0.q_2.d(topStart, false)
        val imageHash = composer.T.hashCode()
        val imageLocals: t1_2 = composer.l()
        val imageMaterialized = ko.c_2.H(imageBoxModifier, composer)
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(imagePolicy, setMeasurePolicy, composer)
        o1.h_2.z(imageLocals, setLocals, composer)
        a0.u0_2.v(imageHash, composer, setHash, composer, setHashAction)
        o1.h_2.z(imageMaterialized, setModifier, composer)
        if (coverUri != null) {
            composer.b0(51561953)
            val request = nb.d_2(context)
            request.c = coverUri
            nb.h_2.a(request, true)
            oa.f_2.a(request.a(), null, fill, null, 0.0F, composer, 1573296, 1976)
            composer.p(false)
        } else if (coverPath != null) {
            composer.b0(51976950)
            val request = nb.d_2(context)
            request.c = File(coverPath)
            nb.h_2.a(request, true)
            oa.f_2.a(request.a(), null, fill, null, 0.0F, composer, 1573296, 1976)
            composer.p(false)
        } else {
            composer.b0(52340642)
            composer.p(false)
        }
        composer.p(true)
        // The placeholder column is composed only when neither a Uri nor a path was supplied.
        if (!hasCover) {
            // placeholder shown while no cover image is selected
            composer.b0(-566696619)
            val horizontalPadding = 14f
            val verticalPadding = 16f
            val columnModifier = i0.k_2.w(fill, horizontalPadding, verticalPadding)
            val centerHorizontally = e2.b_2.n
            val columnPolicy = i0.a0_2.a(i0.i_2.d, centerHorizontally, composer, 54)
            val columnHash = composer.T.hashCode()
            val columnLocals: t1_2 = composer.l()
            val columnMaterialized = ko.c_2.H(columnModifier, composer)
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            o1.h_2.z(columnPolicy, setMeasurePolicy, composer)
            o1.h_2.z(columnLocals, setLocals, composer)
            a0.u0_2.v(columnHash, composer, setHash, composer, setHashAction)
            o1.h_2.z(columnMaterialized, setModifier, composer)
            val iconBoxSize = q2_2.m(base, 44f)
            val iconCorner = 12f
            val iconBoxClipped = i2.i_2.a(GlassEffects.glass(iconBoxSize, dark, q0.g_2.b(iconCorner)), q0.g_2.b(iconCorner))
            val iconBoxColor: Long
            if (dark) {
                iconBoxColor = l2.w_2.b(darkSurfaceColor, 0.85F)
            } else {
                iconBoxColor = l2.w_2.b(surfaceColor, 0.65F)
            }
            val iconBoxModifier = c0.p_2.e(iconBoxClipped, iconBoxColor, l2.d0_2.b)
            val iconBoxPolicy: h1 = i0.q_2.d(center, false)
            val iconBoxHash = composer.T.hashCode()
            val iconBoxLocals: t1_2 = composer.l()
            val iconBoxMaterialized = ko.c_2.H(iconBoxModifier, composer)
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            o1.h_2.z(iconBoxPolicy, setMeasurePolicy, composer)
            o1.h_2.z(iconBoxLocals, setLocals, composer)
            a0.u0_2.v(iconBoxHash, composer, setHash, composer, setHashAction)
            o1.h_2.z(iconBoxMaterialized, setModifier, composer)
            var imageIcon = w9.a_2.j
            // The vector icon is built on first use, stored in a static field, and reused by every
            // later composition.
            if (imageIcon == null) {
                val iconBuilder = r2.e_2("Outlined.Image", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96)
                val iconFill = l2.u0_2(l2.w_2.b)
                val path = io.ktor.websocket.w_2(2)
                path.k(19.0F, 5.0F)
                path.p(14.0F)
                path.i(5.0F, 19.0F)
                path.i(5.0F, 5.0F)
                path.h(14.0F)
                path.l(0.0F, -2.0F)
                path.i(5.0F, 3.0F)
                path.f(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F)
                path.p(14.0F)
                path.f(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F)
                path.h(14.0F)
                path.f(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F)
                path.i(21.0F, 5.0F)
                path.f(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F)
                path.d()
                path.k(14.14F, 11.86F)
                path.j(-3.0F, 3.87F)
                path.i(9.0F, 13.14F)
                path.i(6.0F, 17.0F)
                path.h(12.0F)
                path.j(-3.86F, -5.14F)
                path.d()
                r2.e_2.a(iconBuilder, path.a, iconFill, null, 1.0F, 0, 2, 1.0F)
                imageIcon = iconBuilder.b()
                w9.a_2.j = imageIcon
            }
            val iconTint = colors.q
            a1_2.b(imageIcon, null, q2_2.m(base, 24f), iconTint, composer, 432, 0)
            composer.p(true)
            i0.k_2.e(q2_2.g(base, verticalPadding), composer)
            val typography: d3_2 = h5_2.a
            val titleBase = (composer.j(typography) as g5_2).h
            val titleWeight = t3.t_2.y
            val fontFamily = t3.i_2.h
            val titleStyle = p3.o0_2.a(titleBase, 0L, 0L, titleWeight, fontFamily, 0L, 0L, 0L, null, null, 0, 0, 16777179)
            // (dirty shr 9) and 0xe moves the title slot down to the first argument's slot. For
            // example, title changed = 2048, and 2048 shr 9 = 4.
            q4_2.b(
                title, null, colors.q, 0L, null, null, 0L, a4.k_2(3), 0L, 0, false, 0, 0, null, titleStyle, composer,
                (dirty shr 9) and 0xe, 0, 130042,
            )
            i0.k_2.e(q2_2.g(base, 8f), composer)
            val descriptionStyle = p3.o0_2.a(
                (composer.j(typography) as g5_2).l, 0L, 0L, null, fontFamily, 0L, 0L, ga.t_2.x(18), null, null, 0, 0,
                16646111,
            )
            // The description is limited to 3 lines with the overflow mode given as 2.
            q4_2.b(
                description, null, colors.s, 0L, null, null, 0L, a4.k_2(3), 0L, 2, false, 3, 0, null, descriptionStyle,
                composer, (dirty shr 12) and 0xe, 24960, 109562,
            )
            i0.k_2.e(q2_2.g(base, 22f), composer)
            // The badge corner radius reuses the 14 horizontal padding value, so changing the
            // padding also reshapes the badge.
            val badgeShape = q0.g_2.b(horizontalPadding)
            val badgeModifier = i2.i_2.a(GlassEffects.glass(base, dark, badgeShape), badgeShape)
            val badgePolicy: h1 = i0.q_2.d(topStart, false)
            val badgeHash = composer.T.hashCode()
            val badgeLocals: t1_2 = composer.l()
            val badgeMaterialized = ko.c_2.H(badgeModifier, composer)
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            o1.h_2.z(badgePolicy, setMeasurePolicy, composer)
            o1.h_2.z(badgeLocals, setLocals, composer)
            a0.u0_2.v(badgeHash, composer, setHash, composer, setHashAction)
            o1.h_2.z(badgeMaterialized, setModifier, composer)
            val noElevation = 0f
            f4_2.a(
                null, badgeShape, if (dark) darkSurfaceColor else surfaceColor, 0L, noElevation, noElevation, null,
                y1.s_2.d(935488515, ah.a_2(7, colors, badgeText), composer), composer, 12804096, 73,
            )
            // This closes the badge, column and placeholder groups opened above in one call.
            a0.u0_2.A(composer, true, true, false)
        } else {
            composer.b0(-562916696)
            composer.p(false)
        }
        composer.p(true)
        resultModifier = base
    } else {
        composer.V()
        resultModifier = modifier
    }
    // The restart lambda captures the original arguments and changed mask so this card can
    // recompose on its own.
    val scope: z1_2? = composer.t()
    if (scope != null) {
        scope.d = CoverCardRestart(
            this, coverUri, coverPath, title, description, badgeText, animeId, animatedVisibilityScope, onClick,
            resultModifier, changed,
        )
    }
}

fun EpisodeSelector(
    selectedEpisodes: String,
    onSelect: (String) -> Unit,
    modifier: e2.o_2?,
    composer: o1.j0_2,
    changed: Int,
) {
    composer.c0(-1949610097)
    val dirty = changed or (if (composer.f(selectedEpisodes)) 4 else 2) or (if (composer.h(onSelect)) 32 else 16) or 0x180
    val resultModifier: e2.o_2?
    if (composer.S(dirty and 1, (dirty and 0x93) != 146)) {
        val dark = ah.i0_2.b(composer)
        val colors = composer.j(k1.i0_2.a) as k1.h0_2
        // These are fixed options. Selection is an exact string match, so a value outside this
        // list leaves no chip selected.
        val options: Iterable<String> = listOf("12", "13", "24", "36", "48")
        val base = e2.l_2.b
        val rowModifier = q2_2.e(base, 1.0F)
        val rowPolicy: m2_2 = k2_2.a(i0.g_2(12f, true, a0.c0_2(6)), e2.b_2.j, composer, 6)
        val rowHash = composer.T.hashCode()
        val rowLocals: t1_2 = composer.l()
        val rowMaterialized = ko.c_2.H(rowModifier, composer)
        val rowFactory = e3.h_2.b
        composer.e0()
        if (composer.S) {
            composer.k(rowFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(rowPolicy, e3.h_2.f, composer)
        o1.h_2.z(rowLocals, e3.h_2.e, composer)
        o1.h_2.z(rowHash, e3.h_2.g, composer)
        o1.h_2.w(composer, e3.h_2.h)
        o1.h_2.z(rowMaterialized, e3.h_2.d, composer)
        // This group wraps the whole loop. It is closed after the loop, not per item.
        composer.b0(1400408279)
        for (option in options) {
            val selected = option == selectedEpisodes
            val center = e2.b_2.e
            val outerPolicy: h1 = i0.q_2.d(center, false)
            val outerHash = composer.T.hashCode()
            val outerLocals: t1_2 = composer.l()
            val outerMaterialized = ko.c_2.H(base, composer)
            val nodeFactory = e3.h_2.b
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            val setMeasurePolicy = e3.h_2.f
            o1.h_2.z(outerPolicy, setMeasurePolicy, composer)
            val setLocals = e3.h_2.e
            o1.h_2.z(outerLocals, setLocals, composer)
            val setHash = e3.h_2.g
            o1.h_2.z(outerHash, setHash, composer)
            val setHashAction = e3.h_2.h
            o1.h_2.w(composer, setHashAction)
            val setModifier = e3.h_2.d
            o1.h_2.z(outerMaterialized, setModifier, composer)
            val chipSize = q2_2.m(base, 44f)
            val chipShape = q0.g_2.a
            val glassChip = GlassEffects.glass(chipSize, dark, chipShape)
            val glow: e2.o_2
            if (selected) {
                val glowColor = AddEditColors.selectedGlow
                glow = i2.i_2.c(base, SelectedGlowDraw(14f, 0, glowColor))
            } else {
                glow = base
            }
            val clipped = i2.i_2.a(glassChip.e(glow), chipShape)
            val rectangle = l2.d0_2.b
            val styled = clipped.e(
                if (selected) c0.p_2.e(base, if (dark) AddEditColors.selectedChipDark else colors.r, rectangle)
                else c0.p_2.g(
                    c0.p_2.e(base, if (dark) l2.w_2.h else colors.H, rectangle), 1f,
                    if (dark) l2.w_2.b(l2.w_2.e, 0.35F) else l2.w_2.b(colors.A, 0.4F), chipShape,
                ),
            )
            // The click lambda is remembered per chip. It is rebuilt when onSelect reports changed
            // (slot value 32) or when this position's option differs.
            val clickInvalid = ((dirty and 0x70) == 32) or composer.f(option)
            var onChipClick = composer.P()
            if (clickInvalid || onChipClick == o1.m.a) {
                onChipClick = dh.l_2(option, 1, onSelect)
                composer.l0(onChipClick)
            }
            @Suppress("UNCHECKED_CAST")
            val chipModifier = c0.b0_2.c(styled, false, null, null, onChipClick as () -> Unit, 15)
            val chipPolicy: h1 = i0.q_2.d(center, false)
            val chipHash = composer.T.hashCode()
            val chipLocals: t1_2 = composer.l()
            val chipMaterialized = ko.c_2.H(chipModifier, composer)
            composer.e0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.o0()
            }
            o1.h_2.z(chipPolicy, setMeasurePolicy, composer)
            o1.h_2.z(chipLocals, setLocals, composer)
            a0.u0_2.v(chipHash, composer, setHash, composer, setHashAction)
            o1.h_2.z(chipMaterialized, setModifier, composer)
            val fontSize = ga.t_2.x(13)
            val weight = if (selected) t3.t_2.y else t3.t_2.w
            val textColor = if (dark) {
                if (selected) l2.w_2.e else l2.w_2.b(l2.w_2.e, 0.85F)
            } else {
                if (selected) colors.q else colors.s
            }
            q4_2.b(
                option, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                p3.o0_2(textColor, fontSize, weight, t3.i_2.h, 0L, 0L, null, 0, 0L, null, null, 16777176),
                composer, 0, 0, 131070,
            )
            // Two closes per chip: the text box, then the outer box.
            composer.p(true)
            composer.p(true)
        }
        resultModifier = base
        composer.p(false)
        composer.p(true)
    } else {
        composer.V()
        resultModifier = modifier
    }
    val scope: z1_2? = composer.t()
    if (scope != null) {
        scope.d = bh.g_2(selectedEpisodes, onSelect, resultModifier, changed, 3)
    }
}

fun GenreTagPicker(
    strings: bd.n,
    currentLanguage: jf.l0_2,
    selectedTags: List<String>,
    activeCategory: String,
    onTagToggle: (String, String) -> Unit,
    modifier: e2.o_2?,
    composer: o1.j0_2,
    changed: Int,
) {
    composer.c0(1132500037)
    // The enum is compared by ordinal, so only a change of constant marks it dirty.
    val dirty = changed or (if (composer.f(strings)) 4 else 2) or (if (composer.d(currentLanguage.ordinal)) 32 else 16) or
        (if (composer.f(selectedTags)) 256 else 128) or (if (composer.f(activeCategory)) 2048 else 1024) or
        (if (composer.h(onTagToggle)) 16384 else 8192) or 0x30000
    val resultModifier: e2.o_2?
    if (composer.S(dirty and 1, (0x12493 and dirty) != 74898)) {
        // Shifting by 3 moves each caller slot one position up, because the callee's first
        // argument is the constant key string. That leading 6 marks the key as static.
        val shifted = dirty shl 3
        resultModifier = e2.l_2.b
        qi.o0_2.c(
            "add_edit_format_genres", strings, currentLanguage, selectedTags, activeCategory, onTagToggle,
            resultModifier, composer,
            (shifted and 0x70000) or ((shifted and 0x70) or 6 or (shifted and 0x380) or (shifted and 0x1c00) or
                (0xe000 and shifted)) or 0x180000,
            0,
        )
    } else {
        composer.V()
        resultModifier = modifier
    }
    val scope: z1_2? = composer.t()
    if (scope != null) {
        scope.d = bh.v_2(strings, currentLanguage, selectedTags, activeCategory, onTagToggle, resultModifier, changed)
    }
}

@Suppress("UNCHECKED_CAST")
fun AnimeAddEditScreen(
    navController: y8.n,
    viewModel: AnimeEditViewModel,
    animeId: String?,
    sharedTransitionScope: e2_2,
    animatedVisibilityScope: z.g0_2,
    composer: o1.j0_2,
    changed: Int,
) {
    val resizeMode = m1_2.b
    composer.c0(1286186998)
    // Slots already decided by the caller (non-zero bits in changed) are trusted. Only undecided
    // ones are compared here.
    var dirty = if ((changed and 6) == 0) {
        (if (composer.h(navController)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or
            (if (if ((changed and 0x40) == 0) composer.f(viewModel) else composer.h(viewModel)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(animeId)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.f(sharedTransitionScope)) 2048 else 1024)
    }
    val flags = (if ((changed and 0x6000) == 0) {
        dirty or (if (if ((0x8000 and changed) == 0) composer.f(animatedVisibilityScope) else composer.h(animatedVisibilityScope)) 16384 else 8192)
    } else {
        dirty
    }) or 0x30000
    if (composer.S(flags and 1, (0x12493 and flags) != 74898)) {
        val uiState: e1 = r0.h0_2.o(viewModel.uiState, composer)
        val languageState: e1 = r0.h0_2.o(viewModel.language, composer)
        val strings = hh.l_2.d(languageState.value as jf.l0_2)
        val language = languageState.value as jf.l0_2
        // Only ordinals 0 and 1 are handled. Any other language constant throws at composition
        // time.
        val commentStrings = when (language.ordinal) {
            0 -> hh.l_2.q
            1 -> hh.l_2.r
            else -> throw NoWhenBranchMatchedException()
        }
        val pickContract = i.b_2(0)
        val viewModelBits = flags and 0x70
        // The view model counts as changed if the caller flagged it (32), or if identity
        // comparison was requested and the instance differs.
        val pickerInvalid = viewModelBits == 32 || ((flags and 0x40) != 0 && composer.h(viewModel))
        var onImagePicked = composer.P()
        val empty: o1.d_2 = o1.m.a
        if (pickerInvalid || onImagePicked == empty) {
            onImagePicked = ImagePickedCallback(viewModel, 4)
            composer.l0(onImagePicked)
        }
        val imageLauncher: f.m = jb.g_2.V(pickContract, onImagePicked as (Any?) -> Unit, composer, 0)
        val context = composer.j(AndroidCompositionLocals_androidKt.b) as Context
        val view = composer.j(AndroidCompositionLocals_androidKt.f) as View
        val localColors: d3_2 = k1.i0_2.a
        val contentColor = (composer.j(localColors) as k1.h0_2).o
        val staggerState: sg.o_2 = z0_2.v(composer)
        val isRussian = languageState.value as jf.l0_2 == jf.l0_2.RU
        var cachedRating = composer.P()
        // The rating controller is created once, from the rating at first composition. Later
        // rating values reach it only through the effect keyed on currentRating.
        if (cachedRating == empty) {
            cachedRating = wg.l_2((uiState.value as AddEditUiState).rating)
            composer.l0(cachedRating)
        }
        val ratingController = cachedRating as wg.l_2
        val currentRating = (uiState.value as AddEditUiState).rating
        val uiStateChanged = composer.f(uiState)
        var ratingEffect = composer.P()
        if (uiStateChanged || ratingEffect == empty) {
            ratingEffect = RatingSyncEffect(ratingController, uiState, null, 0)
            composer.l0(ratingEffect)
        }
        // This effect restarts whenever the rating in the UI state changes.
        o1.e0_2.g(currentRating, ratingEffect as (Any?, Any?) -> Any?, composer)
        val loadEffectInvalid = (viewModelBits == 32 || ((flags and 0x40) != 0 && composer.h(viewModel))) or
            ((flags and 0x70000) == 131072) or composer.h(navController) or composer.h(context)
        var loadEffect = composer.P()
        if (loadEffectInvalid || loadEffect == empty) {
            loadEffect = a1.e_2(viewModel, context, navController, null, 11)
            composer.l0(loadEffect)
        }
        // Keyed on Unit, so the load effect runs once per entry into composition. A newly built
        // lambda alone does not restart it.
        o1.e0_2.g(Unit, loadEffect as (Any?, Any?) -> Any?, composer)
        val syncEffectInvalid = (viewModelBits == 32 || ((flags and 0x40) != 0 && composer.h(viewModel))) or
            ((flags and 0x380) == 256) or composer.f(staggerState)
        var syncEffect = composer.P()
        if (syncEffectInvalid || syncEffect == empty) {
            syncEffect = be.e0_2(viewModel, animeId, staggerState, null, 26)
            composer.l0(syncEffect)
        }
        // Keyed on animeId, so opening a different anime restarts the sync with the stagger state.
        o1.e0_2.g(animeId, syncEffect as (Any?, Any?) -> Any?, composer)
        val backgroundColor = (composer.j(localColors) as k1.h0_2).n
        val backgroundChanged = composer.e(backgroundColor)
        var hazeStyle = composer.P()
        // The haze style is recomputed only when the background colour changes.
        if (backgroundChanged || hazeStyle == empty) {
            hazeStyle = BackdropHazeStyle(backgroundColor, 0)
            composer.l0(hazeStyle)
        }
        val hazeState: ij.b_2 = ij.d_2.b(hazeStyle as (Any?) -> Unit, composer, 0, 1)
        val transition: p2_2 = animatedVisibilityScope.a()
        val floatConverter: b3_2 = a0.e_2.j
        val seeking = transition.h()
        val transitionState: z2_2 = transition.a
        val currentState: Any?
        if (!seeking) {
            composer.b0(1666573488)
            val transitionChanged = composer.f(transition)
            var cachedState = composer.P()
            if (transitionChanged || cachedState == empty) {
                // read the state without recording a snapshot read
                val snapshot: c2.h_2? = c2.b0_2.c()
                val readObserver = snapshot?.e()
                val previous: c2.h_2? = c2.b0_2.d(snapshot)
                try {
                    cachedState = transitionState.q()
                } finally {
                    c2.b0_2.f(snapshot, previous, readObserver)
                }
                composer.l0(cachedState)
            }
            composer.p(false)
            currentState = cachedState
        } else {
            composer.b0(1666827533)
            composer.p(false)
            currentState = transitionState.q()
        }
        val enterExitState = currentState as z.s0_2
        composer.b0(-46207440)
        // Only a new entry (animeId == null) fades in from 0 while not yet Visible. Editing an
        // existing anime always starts fully opaque.
        val initialAlpha = if (animeId == null && enterExitState != z.s0_2.Visible) 0.0F else 1.0F
        composer.p(false)
        val targetInvalid = composer.f(transition)
        var targetHolder = composer.P()
        if (targetInvalid || targetHolder == empty) {
            targetHolder = o1.h_2.h(TransitionStateReader(transition, 0))
            composer.l0(targetHolder)
        }
        val targetState = (targetHolder as c3_2).value as z.s0_2
        composer.b0(-46207440)
        val targetAlpha = if (animeId == null && targetState != z.s0_2.Visible) 0.0F else 1.0F
        composer.p(false)
        val segmentInvalid = composer.f(transition)
        var segmentHolder = composer.P()
        if (segmentInvalid || segmentHolder == empty) {
            segmentHolder = o1.h_2.h(TransitionStateReader(transition, 1))
            composer.l0(segmentHolder)
        }
        val segment = (segmentHolder as c3_2).value as j2_2
        composer.b0(812936066)
        val alphaSpec: a3
        // Entering (target Visible) and exiting use different animation specs.
        if (segment.c() == z.s0_2.Visible) {
            alphaSpec = a3(140, 200, ah.u_2.c)
        } else {
            alphaSpec = a0.e_2.p(100, 0, ah.u_2.d, 2)
        }
        composer.p(false)
        val contentAlpha: l2_2 = a0.e_2.j(transition, initialAlpha, targetAlpha, alphaSpec, floatConverter, composer, 196608)
        val base = e2.l_2.b
        val boundsModifier: e2.o_2
        // A new entry morphs out of the "fab_container" shared bounds with explicit enter/exit and
        // bounds transform. An existing anime shares "anime_<id>_bounds" with default animations.
        if (animeId == null) {
            composer.b0(617386492)
            val containerKey: d2_2 = e2_2.c("fab_container", composer)
            val enter = f1.b
            val exit: g1 = z.z0_2.f(a3(200, 100, ah.u_2.d), 2)
            var cachedTransform = composer.P()
            // The bounds transform is created once and never invalidated.
            if (cachedTransform == empty) {
                cachedTransform = FabBoundsTransform(0)
                composer.l0(cachedTransform)
            }
            val boundsTransform = cachedTransform as z.l0_2
            val containerShape = q0.g_2.b(32f)
            boundsModifier = e2_2.b(
                sharedTransitionScope, base, containerKey, animatedVisibilityScope, enter, exit, boundsTransform,
                resizeMode, f2_2(containerShape), 448,
            )
            composer.p(false)
        } else {
            composer.b0(618526424)
            val boundsKey: d2_2 = e2_2.c("anime_" + animeId + "_bounds", composer)
            val containerShape = q0.g_2.b(32f)
            boundsModifier = e2_2.b(
                sharedTransitionScope, base, boundsKey, animatedVisibilityScope, null, null, null, resizeMode,
                f2_2(containerShape), 476,
            )
            composer.p(false)
        }
        val fill = q2_2.c
        val rootBackground = (composer.j(localColors) as k1.h0_2).n
        val rectangle = l2.d0_2.b
        val rootModifier = c0.p_2.e(fill, rootBackground, rectangle)
        val topStart = e2.b_2.a
        val rootPolicy: h1 = i0.q_2.d(topStart, false)
        val rootHash = composer.T.hashCode()
        val rootLocals: t1_2 = composer.l()
        val rootMaterialized = ko.c_2.H(rootModifier, composer)
        val nodeFactory = e3.h_2.b
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        val setMeasurePolicy = e3.h_2.f
        o1.h_2.z(rootPolicy, setMeasurePolicy, composer)
        val setLocals = e3.h_2.e
        o1.h_2.z(rootLocals, setLocals, composer)
        val setHash = e3.h_2.g
        o1.h_2.z(rootHash, setHash, composer)
        val setHashAction = e3.h_2.h
        o1.h_2.w(composer, setHashAction)
        val setModifier = e3.h_2.d
        o1.h_2.z(rootMaterialized, setModifier, composer)
        // the save button is dimmed while the form is invalid or saving
        val saveTargetAlpha = if (!(uiState.value as AddEditUiState).canSave() || (uiState.value as AddEditUiState).isSaving) 0.5F else 1.0F
        val saveAlpha: c3_2 = a0.i_2.b(saveTargetAlpha, ah.u_2.m(), "fabAlpha", composer, 3072, 20)
        val saveIconTint: Long
        if (ah.i0_2.b(composer)) {
            composer.b0(-1331736895)
            composer.p(false)
            saveIconTint = l2.w_2.e
        } else {
            composer.b0(-1331734866)
            saveIconTint = l2.w_2.b((composer.j(localColors) as k1.h0_2).q, 0.9F)
            composer.p(false)
        }
        val dark = ah.i0_2.b(composer)
        // The top spacing is the status bar inset plus 80, which leaves room for the floating top
        // bar drawn over the content.
        val topInset = i0.k_2.h(i0.c_2.e(composer).f, composer).b() + 80
        val contentPolicy: h1 = i0.q_2.d(topStart, false)
        val contentHash = composer.T.hashCode()
        val contentLocals: t1_2 = composer.l()
        val contentMaterialized = ko.c_2.H(fill, composer)
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(contentPolicy, setMeasurePolicy, composer)
        o1.h_2.z(contentLocals, setLocals, composer)
        a0.u0_2.v(contentHash, composer, setHash, composer, setHashAction)
        o1.h_2.z(contentMaterialized, setModifier, composer)
        val hazeSourceModifier = ij.d_2.a(
            c0.p_2.e(i2.i_2.a(fill.e(boundsModifier), q0.g_2.b(32f)), backgroundColor, rectangle), hazeState,
        )
        val sourcePolicy: h1 = i0.q_2.d(topStart, false)
        val sourceHash = composer.T.hashCode()
        val sourceLocals: t1_2 = composer.l()
        val sourceMaterialized = ko.c_2.H(hazeSourceModifier, composer)
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(sourcePolicy, setMeasurePolicy, composer)
        o1.h_2.z(sourceLocals, e3.h_2.f(), composer)
        sa.b_2.o(composer, sourceHash, composer, composer, sourceMaterialized)
        val boxScope = i0.w_2.a
        val matchParent = boxScope.b()
        val alphaChanged = composer.f(contentAlpha)
        var alphaLayer = composer.P()
        if (alphaChanged || alphaLayer == empty) {
            alphaLayer = AlphaLayerBlock(contentAlpha, 1)
            composer.l0(alphaLayer)
        }
        // Alpha is applied in a graphics layer, so the fade does not trigger relayout.
        val fadingModifier = l2.d0_2.u(matchParent, alphaLayer as (Any?) -> Unit)
        val fadingPolicy: h1 = i0.q_2.d(topStart, false)
        val fadingHash = o1.h_2.m(composer).hashCode()
        val fadingLocals: o1.t_2 = composer.z()
        val fadingMaterialized = ko.c_2.H(fadingModifier, composer)
        val fadingFactory = e3.h_2.b()
        composer.e0()
        if (composer.D()) {
            composer.k(fadingFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(fadingPolicy, e3.h_2.d(), composer)
        o1.h_2.z(fadingLocals, e3.h_2.f(), composer)
        sa.b_2.o(composer, fadingHash, composer, composer, fadingMaterialized)
        val scrollState: c0.p2_2 = c0.r0_2.e(composer)
        // Top padding is handled by the spacer below, not by this column.
        val columnBase = i0.k_2.p(i0.k_2.E(q2_2.d(base), i0.k_2.e))
        val sidePadding = 24f
        val columnModifier = c0.r0_2.g(i0.k_2.x(columnBase, sidePadding, 0.0F, 2), scrollState, ah.t_2.a(composer), 10)
        val centerHorizontally = e2.b_2.n
        val columnPolicy = i0.a0_2.a(i0.i_2.c, centerHorizontally, composer, 48)
        val columnHash = o1.h_2.m(composer).hashCode()
        val columnLocals: o1.t_2 = composer.z()
        val columnMaterialized = ko.c_2.H(columnModifier, composer)
        val columnFactory = e3.h_2.b()
        composer.e0()
        if (composer.D()) {
            composer.k(columnFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(columnPolicy, e3.h_2.d(), composer)
        o1.h_2.z(columnLocals, e3.h_2.f(), composer)
        sa.b_2.o(composer, columnHash, composer, composer, columnMaterialized)
        i0.k_2.e(q2_2.g(base, topInset), composer)
        // Each index staggers one section's entrance. The two sections at index 3 appear together,
        // and the indices must stay in order of appearance.
        StaggeredSection(0, staggerState, sectionHeaderContent, composer, 390)
        StaggeredSection(
            1, staggerState,
            y1.s_2.d(106986785, SectionContent(sharedTransitionScope, strings, animeId, animatedVisibilityScope, view, imageLauncher, uiState), composer),
            composer, 390,
        )
        val sectionGap = 28f
        i0.k_2.e(q2_2.g(base, sectionGap), composer)
        StaggeredSection(2, staggerState, y1.s_2.d(-479155806, SectionTitle(strings, 4), composer), composer, 390)
        StaggeredSection(3, staggerState, y1.s_2.d(-1065298397, SectionFields(viewModel, strings, uiState, 1), composer), composer, 390)
        StaggeredSection(3, staggerState, y1.s_2.d(-1651440988, bh.g_2(viewModel, uiState, languageState, 5), composer), composer, 390)
        i0.k_2.e(q2_2.g(base, sidePadding), composer)
        StaggeredSection(4, staggerState, y1.s_2.d(2057383717, SectionTitle(strings, 5), composer), composer, 390)
        StaggeredSection(5, staggerState, y1.s_2.d(1471241126, SectionFields(viewModel, strings, uiState, 0), composer), composer, 390)
        i0.k_2.e(q2_2.g(base, 20f), composer)
        StaggeredSection(6, staggerState, y1.s_2.d(885098535, SectionTitle(strings, 0), composer), composer, 390)
        StaggeredSection(7, staggerState, y1.s_2.d(298955944, bh.g_2(view, viewModel, uiState, 4), composer), composer, 390)
        i0.k_2.e(q2_2.g(base, sectionGap), composer)
        StaggeredSection(8, staggerState, y1.s_2.d(-287186647, SectionTitle(strings, 1), composer), composer, 390)
        val selectedTags = getUiState(uiState).selectedTags
        val activeCategory = getUiState(uiState).activeCategory
        StaggeredSection(
            9, staggerState,
            y1.s_2.d(-1026458631, SectionContent(strings, selectedTags, viewModel, activeCategory, view, languageState, uiState), composer),
            composer, 390,
        )
        i0.k_2.e(q2_2.g(base, sectionGap), composer)
        StaggeredSection(10, staggerState, y1.s_2.d(-1612601222, SectionTitle(strings, 2), composer), composer, 390)
        StaggeredSection(11, staggerState, y1.s_2.d(2096223483, RatingSection(ratingController, isRussian, viewModel, 0), composer), composer, 390)
        i0.k_2.e(q2_2.g(base, sidePadding), composer)
        StaggeredSection(12, staggerState, y1.s_2.d(1510080892, SectionTitle(strings, 3), composer), composer, 390)
        StaggeredSection(
            13, staggerState,
            y1.s_2.d(923938301, dh.j_2(3, sharedTransitionScope, commentStrings, viewModel, uiState), composer),
            composer, 390,
        )
        // The 120 bottom spacer lets the last section scroll clear of the floating save button.
        i0.k_2.e(q2_2.g(base, 120f), composer)
        // Closes the scroll column, the fading box and the haze source box, in that order.
        composer.r()
        composer.r()
        composer.r()
        // The top bar is a sibling of the haze source, so its glass elements can blur the content
        // behind them.
        val topBarBase = i0.k_2.A(boxScope.a(q2_2.s(q2_2.f(base)), e2.b_2.b))
        val barPadding = 16f
        val topBarModifier = i0.k_2.z(topBarBase, barPadding, barPadding, barPadding, 0.0F, 8)
        val topBarPolicy: h1 = i0.q_2.d(topStart, false)
        val topBarHash = o1.h_2.m(composer).hashCode()
        val topBarLocals: o1.t_2 = composer.z()
        val topBarMaterialized = ko.c_2.H(topBarModifier, composer)
        val topBarFactory = e3.h_2.b()
        composer.e0()
        if (composer.D()) {
            composer.k(topBarFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(topBarPolicy, e3.h_2.d(), composer)
        o1.h_2.z(topBarLocals, e3.h_2.f(), composer)
        sa.b_2.o(composer, topBarHash, composer, composer, topBarMaterialized)
        val backAligned = boxScope.a(base, e2.b_2.d)
        val buttonSize = 48f
        val backGlass = i2.i_2.a(GlassEffects.glass(q2_2.m(backAligned, buttonSize), dark, q0.g_2.e()), q0.g_2.e())
        val backShape = q0.g_2.e()
        val backHazeChanged = composer.f(hazeState)
        var backHazeStyle = composer.P()
        if (backHazeChanged || backHazeStyle == empty) {
            backHazeStyle = HazeChildStyle(hazeState, 0)
            composer.l0(backHazeStyle)
        }
        val backHazed = sg.k_2.b(backGlass, hazeState, backShape, backHazeStyle as (Any?) -> Unit, composer, 0)
        // The interaction source is remembered without keys and is kept for the life of this
        // screen.
        var cachedInteraction = composer.P()
        if (cachedInteraction == empty) {
            cachedInteraction = fa.a0_2.f()
            composer.l0(cachedInteraction)
        }
        val interactionSource = cachedInteraction as g0.i_2
        // The back action is rebuilt when the view or the nav controller instance changes.
        val backInvalid = composer.h(view) or composer.h(navController)
        var onBackClick = composer.P()
        if (backInvalid || onBackClick == empty) {
            onBackClick = BackClickAction(view, navController, 0)
            composer.l0(onBackClick)
        }
        val backModifier = c0.b0_2.b(backHazed, interactionSource, null, false, null, onBackClick as () -> Unit, 28)
        val center = e2.b_2.e
        val backPolicy: h1 = i0.q_2.d(center, false)
        val backHash = o1.h_2.m(composer).hashCode()
        val backLocals: o1.t_2 = composer.z()
        val backMaterialized = ko.c_2.H(backModifier, composer)
        val backFactory = e3.h_2.b()
        composer.e0()
        if (composer.D()) {
            composer.k(backFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(backPolicy, e3.h_2.d(), composer)
        o1.h_2.z(backLocals, e3.h_2.f(), composer)
        o1.h_2.z(backHash, e3.h_2.c(), composer)
        o1.h_2.w(composer, e3.h_2.a())
        o1.h_2.z(backMaterialized, e3.h_2.e(), composer)
        val backIcon: r2.f_2 = jb.g_2.A()
        val backIconModifier: e2.o_2
        // The back icon takes part in the "fab_icon" shared transition only for a new entry.
        if (animeId == null) {
            composer.b0(-647399204)
            backIconModifier = e2_2.h(sharedTransitionScope, e2_2.c("fab_icon", composer), animatedVisibilityScope)
            composer.s()
        } else {
            composer.b0(-647113291)
            composer.s()
            backIconModifier = base
        }
        a1_2.b(backIcon, "Back", backIconModifier, contentColor, composer, 48, 0)
        composer.r()
        // The title pill is limited to 220 wide and matches the 48 height of the back button.
        val titlePillBase = q2_2.g(q2_2.r(boxScope.a(base, center), 0.0F, 220f, 1), buttonSize)
        val pillCorner = 100f
        val titlePillGlass = i2.i_2.a(GlassEffects.glass(titlePillBase, dark, q0.g_2.b(pillCorner)), q0.g_2.b(pillCorner))
        val titlePillShape = q0.g_2.b(pillCorner)
        val titleHazeChanged = composer.f(hazeState)
        var titleHazeStyle = composer.P()
        if (titleHazeChanged || titleHazeStyle == empty) {
            titleHazeStyle = HazeChildStyle(hazeState, 1)
            composer.l0(titleHazeStyle)
        }
        val titlePillModifier = i0.k_2.x(
            sg.k_2.b(titlePillGlass, hazeState, titlePillShape, titleHazeStyle as (Any?) -> Unit, composer, 0),
            sidePadding, 0.0F, 2,
        )
        val titlePolicy: h1 = i0.q_2.d(center, false)
        val titleHash = o1.h_2.m(composer).hashCode()
        val titleLocals: o1.t_2 = composer.z()
        val titleMaterialized = ko.c_2.H(titlePillModifier, composer)
        val titleFactory = e3.h_2.b()
        composer.e0()
        if (composer.D()) {
            composer.k(titleFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(titlePolicy, e3.h_2.d(), composer)
        o1.h_2.z(titleLocals, e3.h_2.f(), composer)
        sa.b_2.o(composer, titleHash, composer, composer, titleMaterialized)
        val screenTitle: String
        // The title text depends only on whether an animeId was given.
        if (animeId == null) {
            screenTitle = strings.Z
        } else {
            screenTitle = strings.a0_3
        }
        val titleStyle = (composer.j(h5_2.a) as g5_2).g
        val titleWeight = io.ktor.websocket.a_2.d()
        q4_2.b(
            screenTitle, q2_2.f(base), contentColor, 0L, titleWeight, null, 0L, a4.k_2(3), 0L, 2, false, 1, 0, null,
            titleStyle, composer, 1572912, 24960, 109496,
        )
        composer.r()
        composer.r()
        // The save button uses stagger index 20, after all form sections (the last is 13), so it
        // enters last.
        val saveAligned = z0_2.n(
            i0.k_2.z(i0.k_2.p(boxScope.a(base, e2.b_2.i)), 0.0F, 0.0F, sidePadding, sidePadding, 3),
            staggerState, 20, 2.5F,
        )
        val saveOuterPolicy: h1 = i0.q_2.d(topStart, false)
        val saveOuterHash = o1.h_2.m(composer).hashCode()
        val saveOuterLocals: o1.t_2 = composer.z()
        val saveOuterMaterialized = ko.c_2.H(saveAligned, composer)
        val saveOuterFactory = e3.h_2.b()
        composer.e0()
        if (composer.D()) {
            composer.k(saveOuterFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(saveOuterPolicy, e3.h_2.d(), composer)
        o1.h_2.z(saveOuterLocals, e3.h_2.f(), composer)
        sa.b_2.o(composer, saveOuterHash, composer, composer, saveOuterMaterialized)
        val saveGlass = GlassEffects.glass(q2_2.m(base, 64f), dark, q0.g_2.e())
        val saveShape = q0.g_2.e()
        val saveHazeChanged = composer.f(hazeState)
        var saveHazeStyle = composer.P()
        if (saveHazeChanged || saveHazeStyle == empty) {
            saveHazeStyle = HazeChildStyle(hazeState, 2)
            composer.l0(saveHazeStyle)
        }
        val saveHazed = i2.i_2.a(
            sg.k_2.b(saveGlass, hazeState, saveShape, saveHazeStyle as (Any?) -> Unit, composer, 0), q0.g_2.e(),
        )
        val saveBordered = c0.p_2.g(saveHazed, 0.5f, l2.w_2.b(l2.d0_2.t(), 0.2F), q0.g_2.e())
        // The save handler is rebuilt when any captured value changes, including every uiState
        // change. This keeps the click from seeing a stale state.
        val saveInvalid = composer.f(uiState) or composer.h(view) or
            (viewModelBits == 32 || ((flags and 0x40) != 0 && composer.h(viewModel))) or composer.h(context) or
            composer.h(strings)
        var onSaveClick = composer.P()
        if (saveInvalid || onSaveClick == empty) {
            val saveAction = SaveClickAction(view, viewModel, context, strings, uiState, 0)
            composer.l0(saveAction)
            onSaveClick = saveAction
        }
        val saveModifier = c0.b0_2.c(saveBordered, false, null, null, onSaveClick as () -> Unit, 15)
        val savePolicy: h1 = i0.q_2.d(center, false)
        val saveHash = o1.h_2.m(composer).hashCode()
        val saveLocals: o1.t_2 = composer.z()
        val saveMaterialized = ko.c_2.H(saveModifier, composer)
        val saveFactory = e3.h_2.b()
        composer.e0()
        if (composer.D()) {
            composer.k(saveFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(savePolicy, e3.h_2.d(), composer)
        o1.h_2.z(saveLocals, e3.h_2.f(), composer)
        o1.h_2.z(saveHash, e3.h_2.c(), composer)
        o1.h_2.w(composer, e3.h_2.a())
        o1.h_2.z(saveMaterialized, e3.h_2.e(), composer)
        val saveIcon: r2.f_2 = xg.a_2.a()
        val saveIconSize = q2_2.m(base, sectionGap)
        val saveAlphaChanged = composer.f(saveAlpha)
        var saveAlphaLayer = composer.P()
        if (saveAlphaChanged || saveAlphaLayer == empty) {
            saveAlphaLayer = AlphaLayerBlock(saveAlpha, 0)
            composer.l0(saveAlphaLayer)
        }
        a1_2.b(saveIcon, "Save", l2.d0_2.u(saveIconSize, saveAlphaLayer as (Any?) -> Unit), saveIconTint, composer, 48, 0)
        composer.r()
        composer.r()
        // Composed last inside the root box, so the rating overlay draws above the form and both
        // floating bars.
        u9.h_2.a(ratingController, isRussian, q2_2.d(base), false, null, null, composer, 390, 56)
        composer.r()
        composer.r()
    } else {
        composer.V()
    }
    val scope: z1_2? = composer.t()
    if (scope != null) {
        scope.g(t2_2(navController, viewModel, animeId, sharedTransitionScope, animatedVisibilityScope, changed, 1))
    }
}

/**
 * Throws ClassCastException if the state holds anything other than AddEditUiState.
 */
fun getUiState(state: e1): AddEditUiState {
    return state.value as AddEditUiState
}

fun Caption(text: String, modifier: e2.o_2?, composer: o1.j0_2, changed: Int) {
    composer.c0(-686722947)
    val dirty = changed or (if (composer.f(text)) 4 else 2) or 0x30
    val resultModifier: e2.o_2?
    if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
        val fontSize = ga.t_2.x(11)
        val weight = t3.t_2.x
        val letterSpacing = ga.t_2.w(1.6)
        val color = AddEditColors.captionColor
        val style = p3.o0_2(color, fontSize, weight, t3.i_2.h, letterSpacing, 0L, null, 0, 0L, null, null, 16777048)
        val base = e2.l_2.b
        q4_2.b(
            text, i0.k_2.z(q2_2.e(base, 1.0F), 0.0F, 0.0F, 0.0F, 10f, 7), 0L, 0L, null, null, 0L, null, 0L, 0, false,
            0, 0, null, style, composer, dirty and 0xe, 0, 131068,
        )
        resultModifier = base
    } else {
        composer.V()
        resultModifier = modifier
    }
    val scope: z1_2? = composer.t()
    if (scope != null) {
        scope.d = CaptionRestart(text, resultModifier, changed, 0)
    }
}

fun StaggeredSection(index: Int, staggerState: sg.o_2?, content: y1.n, composer: o1.j0_2, changed: Int) {
    composer.c0(1680034625)
    // Only staggerState is compared. index and content come in through changed as decided by the
    // caller.
    val dirty = (if (composer.f(staggerState)) 32 else 16) or changed
    if (composer.S(dirty and 1, (dirty and 0x93) != 146)) {
        val animated = z0_2.n(e2.l_2.b, staggerState, index, 4.5F)
        val boxPolicy: h1 = i0.q_2.d(e2.b_2.a, false)
        val boxHash = composer.T.hashCode()
        val boxLocals: t1_2 = composer.l()
        val boxMaterialized = ko.c_2.H(animated, composer)
        val nodeFactory = e3.h_2.b
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(boxPolicy, e3.h_2.f, composer)
        o1.h_2.z(boxLocals, e3.h_2.e, composer)
        o1.h_2.z(boxHash, e3.h_2.g, composer)
        o1.h_2.w(composer, e3.h_2.h)
        o1.h_2.z(boxMaterialized, e3.h_2.d, composer)
        // 6 marks the content's own slot as static.
        content.invoke(composer, 6)
        composer.p(true)
    } else {
        composer.V()
    }
    val scope: z1_2? = composer.t()
    if (scope != null) {
        scope.d = StaggeredSectionRestart(index, staggerState, content, changed)
    }
}

@Suppress("UNCHECKED_CAST")
fun e2_2.CommentSection(
    comment: String,
    commentMode: SaveState,
    commentSyncId: String?,
    commentHint: String?,
    onModeChange: (SaveState) -> Unit,
    onSaveComment: (String) -> Unit,
    modifier: e2.o_2,
    composer: o1.j0_2,
    changed: Int,
) {
    composer.c0(1790757722)
    val dirty = changed or (if (composer.f(this)) 4 else 2) or (if (composer.f(comment)) 32 else 16) or
        (if (composer.d(commentMode.ordinal)) 256 else 128) or (if (composer.f(commentSyncId)) 2048 else 1024) or
        (if (composer.f(commentHint)) 16384 else 8192) or (if (composer.h(onModeChange)) 131072 else 65536) or
        (if (composer.h(onSaveComment)) 1048576 else 524288)
    // 0x492493 covers the seven tracked slots. 4793490 is the all-"same" pattern with bit 0 clear.
    if (composer.S(dirty and 1, (0x492493 and dirty) != 4793490)) {
        val commentChanged = (dirty and 0x70) == 32
        var draftHolder = composer.P()
        val empty: o1.d_2 = o1.m.a
        // The draft is recreated from the comment whenever the caller reports a new comment. Any
        // unsaved edit in the draft is replaced at that point.
        if (commentChanged || draftHolder == empty) {
            draftHolder = o1.h_2.q(comment)
            composer.l0(draftHolder)
        }
        val draft = draftHolder as e1
        var requesterHolder = composer.P()
        // The focus requester is created once and shared with the content so editing can request
        // focus.
        if (requesterHolder == empty) {
            requesterHolder = j2.w_2()
            composer.l0(requesterHolder)
        }
        val focusRequester = requesterHolder as j2.w_2
        val dark = ah.i0_2.b(composer)
        val editing = commentMode == SaveState.Editing
        // The back action captures onSaveComment and the draft. It is rebuilt if either changes.
        val backInvalid = ((dirty and 0x380000) == 1048576) or composer.f(draft)
        var onBack = composer.P()
        if (backInvalid || onBack == empty) {
            onBack = CommentBackAction(onSaveComment, draft, 0)
            composer.l0(onBack)
        }
        // while editing, the back gesture saves the comment
        ko.c_2.c(editing, onBack as () -> Unit, composer, 0, 0)
        val fillWidth = q2_2.e(modifier, 1.0F)
        var transformSpec = composer.P()
        // The transform spec is created once and is never invalidated.
        if (transformSpec == empty) {
            transformSpec = eg.y_2(8)
            composer.l0(transformSpec)
        }
        z.l_2.b(
            commentMode, fillWidth, transformSpec as (Any?) -> Any?, null, "CommentContainerTransform", null,
            y1.s_2.d(
                -1724437929,
                CommentContainerContent(this, dark, onModeChange, commentSyncId, focusRequester, onSaveComment, draft, commentHint, comment),
                composer,
            ),
            composer, ((dirty shr 6) and 0xe) or 0x186180, 40,
        )
    } else {
        composer.V()
    }
    val scope: z1_2? = composer.t()
    if (scope != null) {
        scope.d = CommentSectionRestart(this, comment, commentMode, commentSyncId, commentHint, onModeChange, onSaveComment, modifier, changed)
    }
}

@Suppress("UNCHECKED_CAST")
fun PillTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String?,
    modifier: e2.o_2,
    keyboardType: Int,
    singleLine: Boolean,
    maxLines: Int,
    supportingText: Function2<*, *, *>?,
    composer: o1.j0_2,
    changed: Int,
    defaults: Int,
) {
    composer.c0(-1712296276)
    var dirty = if ((changed and 6) == 0) {
        (if (composer.f(value)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.h(onValueChange)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.f(label)) 256 else 128)
    }
    // Each set bit in defaults means that argument was omitted. The slot is then marked static and
    // the default value is substituted below.
    val modifierDefault = defaults and 8
    var fieldModifier = modifier
    if (modifierDefault != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.f(modifier)) 2048 else 1024)
    }
    val keyboardTypeDefault = defaults and 0x10
    if (keyboardTypeDefault != 0) {
        dirty = dirty or 0x6000
    } else if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.d(keyboardType)) 16384 else 8192)
    }
    val singleLineDefault = defaults and 0x20
    if (singleLineDefault != 0) {
        dirty = dirty or 0x30000
    } else if ((0x30000 and changed) == 0) {
        dirty = dirty or (if (composer.g(singleLine)) 131072 else 65536)
    }
    val maxLinesDefault = defaults and 0x40
    if (maxLinesDefault != 0) {
        dirty = dirty or 0x180000
    } else if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (composer.d(maxLines)) 1048576 else 524288)
    }
    val supportingTextDefault = defaults and 0x80
    if (supportingTextDefault != 0) {
        dirty = dirty or 0xc00000
    } else if ((changed and 0xc00000) == 0) {
        dirty = dirty or (if (composer.h(supportingText)) 8388608 else 4194304)
    }
    var currentKeyboardType = keyboardType
    var currentSingleLine = singleLine
    var currentMaxLines = maxLines
    val resolvedSupportingText: Function2<*, *, *>?
    if (composer.S(dirty and 1, (dirty and 0x492493) != 4793490)) {
        if (modifierDefault != 0) {
            fieldModifier = e2.l_2.b
        }
        if (keyboardTypeDefault != 0) {
            // Defaults when omitted: keyboard type 1, single line true, max lines 1, no supporting
            // text.
            currentKeyboardType = 1
        }
        currentSingleLine = if (singleLineDefault != 0) true else currentSingleLine
        if (maxLinesDefault != 0) {
            currentMaxLines = 1
        }
        if (supportingTextDefault != 0) {
            resolvedSupportingText = null
        } else {
            resolvedSupportingText = supportingText
        }
        val dark = ah.i0_2.b(composer)
        var focusedHolder = composer.P()
        val empty: o1.d_2 = o1.m.a
        if (focusedHolder == empty) {
            // Focus is tracked locally so the border colour can animate between focused and
            // unfocused.
            focusedHolder = o1.h_2.q(false)
            composer.l0(focusedHolder)
        }
        val focused = focusedHolder as e1
        val fieldColor = if (dark) AddEditColors.fieldBackgroundDark else AddEditColors.fieldBackgroundLight
        val borderColor: c3_2 = u2_2.a(
            if (focused.value as Boolean) l2.w_2.b(ah.b_2.a, 0.5F) else l2.w_2.h, null, "pillBorder", composer, 384, 10,
        )
        val widthModifier = q2_2.e(fieldModifier, 1.0F)
        var onFocusChanged = composer.P()
        if (onFocusChanged == empty) {
            onFocusChanged = be.d_2(focused, 9)
            composer.l0(onFocusChanged)
        }
        val focusModifier = j2.d_2.m(widthModifier, onFocusChanged as (Any?) -> Unit)
        val fontSize = ga.t_2.x(16)
        val textColor = (composer.j(k1.i0_2.a) as k1.h0_2).q
        val textStyle = p3.o0_2(textColor, fontSize, null, t3.i_2.h, 0L, 0L, null, 0, 0L, null, null, 16777180)
        val cursorBrush = l2.u0_2(ah.b_2.a)
        val keyboardOptions = r0.q0_2(currentKeyboardType, 0, 123)
        val decoration: y1.n = y1.s_2.d(
            -1278699159, PillDecoration(dark, fieldColor, borderColor, resolvedSupportingText, value, label), composer,
        )
        // Shifting by 9 moves the singleLine and maxLines slots to their positions in the text
        // field call.
        val shifted = dirty shl 9
        r0.g_2.a(
            value, onValueChange, focusModifier, false, textStyle, keyboardOptions, null, currentSingleLine,
            currentMaxLines, 0, null, null, null, cursorBrush, decoration, composer,
            (dirty and 0x7e) or (0xe000000 and shifted) or (shifted and 0x70000000), 196608, 15512,
        )
    } else {
        composer.V()
        // When skipped, the raw supportingText is kept so the restart lambda passes the same
        // argument back.
        resolvedSupportingText = supportingText
    }
    val scope: z1_2? = composer.t()
    if (scope != null) {
        scope.d = PillTextFieldRestart(
            value, onValueChange, label, fieldModifier, currentKeyboardType, currentSingleLine, currentMaxLines,
            resolvedSupportingText, changed, defaults,
        )
    }
}

fun SearchField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String?,
    modifier: e2.o_2?,
    composer: o1.j0_2,
    changed: Int,
) {
    composer.c0(-1343057391)
    val dirty = changed or (if (composer.f(value)) 4 else 2) or (if (composer.h(onValueChange)) 32 else 16) or
        (if (composer.f(label)) 256 else 128) or 0xc00
    val resultModifier: e2.o_2?
    if (composer.S(dirty and 1, (0x12493 and dirty) != 74898)) {
        val context = composer.j(AndroidCompositionLocals_androidKt.b) as Context
        val trailingContent: y1.n?
        if (value.length > 0) {
            composer.b0(893108082)
            trailingContent = y1.s_2.d(1207069866, ah.a_2(8, context, value), composer)
            composer.p(false)
        } else {
            composer.b0(893912748)
            composer.p(false)
            trailingContent = null
        }
        val base = e2.l_2.b
        // defaults = 16 marks only keyboardType as omitted, so the 0 passed here becomes 1.
        // singleLine false and maxLines 4 take effect as given.
        PillTextField(value, onValueChange, label, base, 0, false, 4, trailingContent, composer, (dirty and 0x1ffe) or 0x1b0000, 16)
        resultModifier = base
    } else {
        composer.V()
        resultModifier = modifier
    }
    val scope: z1_2? = composer.t()
    if (scope != null) {
        scope.d = dh.j_2(value, onValueChange, label, resultModifier, changed)
    }
}
