/*
 * Draws the continue-listening card for one ContinueItem. It has a cover image under a gradient, a
 * top row with a glass surface and a favorite toggle, and a bottom column holding the title,
 * elapsed and remaining time, a progress bar, and rewind, play/pause and forward buttons.
 * PlayerContent gets PlayerViewModel and LibraryRepository from koinScope and keeps a
 * CoroutineScope and the favorite flow between calls. It uses live player state only when its
 * bookId matches the item; otherwise it falls back to the item's saved position and duration.
 * Click handlers are PlayerControlAction and ToggleFavoriteAction objects, built again only when
 * their checks report a change.
 */
package app.audiobook.ui

import app.actions.ToggleFavoriteAction
import com.phnem.vetro.R
import i0.k2_2
import i0.n2_2
import i0.q2_2
import app.compose.lambdas.q4_2
import app.library.ContinueItem
import app.library.LibraryRepository
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import app.player2.DurationFormatter
import app.player2.GlassComponents
import app.player2.PlayerViewModel

/**
 * Read only once, as the second argument when fillMaxWidth is built for the card's base modifier.
 */
@JvmField
val coverWidth: Float = 212f

/**
 * Read only for the glass surface in the top row; the favorite button passes its own 44f literal.
 */
@JvmField
val buttonSize: Float = 44f

@JvmField
val textStyle: p3.o0_2 =
    p3.o0_2(0L, 0L, null, t3.i_2.h, 0L, 0L, null, 0, 0L, p3.y_2(), a4.i_2(a4.f_2.b, 17, 0), 15204319)

fun PlayerContent(
    continueItem: ContinueItem,
    strings: AppStrings,
    onResume: () -> Unit,
    onOpen: () -> Unit,
    modifier: e2.o_2?,
    composer: o1.j0_2,
    changed: Int,
) {
    val key = continueItem.key
    composer.c0(-1907272802)
    // The modifier slot (0x6000) is always marked as using its default here.
    val dirty =
        changed or
            (if (composer.f(continueItem)) 4 else 2) or
            (if (composer.f(strings)) 32 else 16) or
            (if (composer.h(onResume)) 256 else 128) or
            (if (composer.h(onOpen)) 2048 else 1024) or
            0x6000
    var modifierOut = modifier
    // For dirty 26916 the masked value is 8192, so the second argument is true. With all four
    // checks false, dirty is 2|16|128|1024|0x6000 = 25746, the masked value is exactly 9362, and
    // the argument is false.
    if (composer.S(dirty and 1, (dirty and 0x2493) != 9362)) {
        val koinScope = a0.u0_2.u(composer, -1168520582, composer, -1633490746)
        val scopeChanged = composer.f(null) or
                composer.f(koinScope)
        var obj =
            composer
                .P()
        val empty = o1.m.a
        // koinScope.a is asked for a PlayerViewModel only when scopeChanged is true or obj is the
        // empty marker; otherwise the stored obj is cast and reused.
        if (scopeChanged || obj === empty) {
            val newInstance = koinScope.a(PlayerViewModel::class, null, null)
            composer.l0(newInstance)
            obj = newInstance
        }
        composer.p(false)
        composer.p(false)
        val viewModel = obj as PlayerViewModel
        val koinScope2 = a0.u0_2.u(composer, -1168520582, composer, -1633490746)
        val scopeChanged2 = composer.f(null) or
                composer.f(koinScope2)
        var obj2 =
            composer
                .P()
        // Same pattern for LibraryRepository, which later supplies favoriteFlow and the favorite
        // toggle.
        if (scopeChanged2 || obj2 === empty) {
            val newInstance2 = koinScope2.a(LibraryRepository::class, null, null)
            composer.l0(newInstance2)
            obj2 = newInstance2
        }
        composer.p(false)
        composer.p(false)
        val repository = obj2 as LibraryRepository
        var obj3 = composer.P()
        // This slot is checked only against empty, so the CoroutineScope built with
        // EmptyCoroutineContext is created once, kept for later calls, and handed to
        // ToggleFavoriteAction.
        if (obj3 === empty) {
            val newScope = o1.e0_2.j(EmptyCoroutineContext, composer)
            composer.l0(newScope)
            obj3 = newScope
        }
        val scope = obj3 as CoroutineScope
        val f1 = composer.f(key)
        var obj4 = composer.P()
        // favoriteFlow is requested again only when f1 is true for key or the slot is empty, so a
        // different item key gets its own flow.
        if (f1 || obj4 === empty) {
            val flowFavorite = repository.favoriteFlow(key)
            composer.l0(flowFavorite)
            obj4 = flowFavorite
        }
        val favoriteState =
            o1.h_2.d(
                obj4 as Flow<Boolean>,
                false,
                null,
                composer,
                48,
                2,
            )
        val state = viewModel.state()
        // Only use the player state when it belongs to this item.
        val state2 =
            if (state != null) {
                // A null bookId also yields null, so state2 is non-null only when both ids match.
                state
                    .bookId
                    ?.let {
                        if (it != continueItem.bookId) {
                            null
                        } else {
                            state
                        }
                    }
            } else {
                state
            }
        // False when no matching state exists and when the matching state is paused; only true
        // selects the pause icon below.
        val isPlaying = state2?.isPlaying == true
        val pair =
            if (state2 != null) {
                // Live values are used only when state2 matched, and each falls back to
                // continueItem on its own. A live position can therefore pair with the saved
                // duration when track() or its duration is null.
                val currentPosition = viewModel.position() ?: continueItem.position
                val value = viewModel.track()?.duration ?: continueItem.duration
                currentPosition to value
            } else {
                continueItem.position to continueItem.duration
            }
        val position = pair.first
        val duration = pair.second
        // A null or zero duration gives 0. Otherwise, for example, 30000 of 120000 gives 0.25. A
        // position past the duration gives more than 1, which is clamped where the bar is drawn.
        val progress =
            if (duration != null && duration > 0L) {
                position.toFloat() / duration
            } else {
                0.0f
            }
        val cornerRadius = q0.g_2.b(30)
        val buttonScope = ij.d_2.b(null, composer, 0, 3)
        val fillMaxWidth = q2_2.g(q2_2.e(e2.l_2.b, 1.0f), coverWidth)
        val black = l2.w_2.b
        val shadow =
            i2.i_2.g(
                fillMaxWidth,
                16f,
                cornerRadius,
                false,
                black,
                black,
            )
        val shadowed =
            i2.i_2.a(shadow, cornerRadius)
        val obj5 = composer.P()
        val interactionSource = (if (obj5 === empty) a0.u0_2.d(composer) else obj5) as g0.i_2
        // Rebuilt when the onOpen bits equal 2048, or when the state2 or viewModel checks report a
        // change; kind 0 is the only action that receives onOpen.
        val openChanged =
            ((dirty and 0x1c00) == 2048) or
                (composer.h(state2) or composer.f(viewModel))
        var obj6 = composer.P()
        if (openChanged || obj6 === empty) {
            val openAction = PlayerControlAction(state2, viewModel, onOpen, 0)
            composer.l0(openAction)
            obj6 = openAction
        }
        // obj6 is attached to the shadowed modifier that the outer box uses, so it belongs to the
        // whole card rather than to an inner button.
        val clickable =
            c0.b0_2.b(
                shadowed,
                interactionSource,
                null,
                false,
                null,
                obj6 as () -> Unit,
                28,
            )
        val topStart = e2.b_2.a
        val boxPolicy = i0.q_2.d(topStart, false)
        val boxKey = composer.T.hashCode()
        val boxLocals = composer.l()
        val boxModifier = ko.c_2.H(clickable, composer)
        val nodeFactory = e3.h_2.b
        // Every nested layout below repeats this sequence: e0, then composer.k(nodeFactory) or o0
        // depending on composer.S, then policy, locals, key and modifier passed on in that order.
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(boxPolicy, e3.h_2.f, composer)
        o1.h_2.z(boxLocals, e3.h_2.e, composer)
        o1.h_2.z(boxKey, e3.h_2.g, composer)
        o1.h_2.w(composer, e3.h_2.h)
        o1.h_2.z(boxModifier, e3.h_2.d, composer)
        val fillMaxSize = q2_2.c
        val heroSource = ij.d_2.a(fillMaxSize, buttonScope)
        val heroPolicy = i0.q_2
            .d(topStart, false)
        val heroKey = composer.T.hashCode()
        val heroLocals = composer.l()
        val heroModifier = ko.c_2.H(heroSource, composer)
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(heroPolicy, e3.h_2.f, composer)
        o1.h_2.z(heroLocals, e3.h_2.e, composer)
        a0.u0_2.v(heroKey, composer, e3.h_2.g, composer, e3.h_2.h)
        o1.h_2.z(heroModifier, e3.h_2.d, composer)
        // The cover is emitted before the gradient box, and both share the hero box.
        GlassComponents.coverImage(
            continueItem.coverUrl,
            fillMaxSize,
            composer,
            48,
        )
        // Three stops at 0, 0.55 and 1.0. The first two are derived from black with 0.78 and 0.35,
        // and the last one is l2.w_2.h.
        val gradientStops =
            arrayOf(
                0.0f to l2.w_2(l2.w_2.b(black, 0.78f)),
                0.55f to l2.w_2(l2.w_2.b(black, 0.35f)),
                1.0f to l2.w_2(l2.w_2.h),
            )
        i0.q_2.a(
            c0.p_2.d(
                fillMaxSize,
                io.ktor.websocket.a_2.j(gradientStops, 0.0f, 14),
                null,
                6,
            ),
            composer,
            6,
        )
        // Pairs with the hero box. Each later composer.p(true) pairs the same way with the block
        // built just before it.
        composer.p(true)
        val topRowPadded =
            q2_2.e(
                i0.k_2.v(e2.l_2.b, 10f),
                1.0f,
            )
        val start = i0.i_2.a
        val centerVertically = e2.b_2.k
        val topRowPolicy = k2_2.a(start, centerVertically, composer, 48)
        val topRowKey = composer.T.hashCode()
        val topRowLocals = composer.l()
        val topRowModifier = ko.c_2.H(topRowPadded, composer)
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(topRowPolicy, e3.h_2.f, composer)
        o1.h_2.z(topRowLocals, e3.h_2.e, composer)
        a0.u0_2.v(topRowKey, composer, e3.h_2.g, composer, e3.h_2.h)
        o1.h_2.z(topRowModifier, e3.h_2.d, composer)
        val circle = q0.g_2.a
        GlassComponents.glassSurface(
            buttonScope,
            circle,
            q2_2.r(q2_2.g(e2.l_2.b, buttonSize), 0.0f, 230f, 1),
            null,
            false,
            null,
            y1.s_2.d(1516726489, app.coroutines.ItemLambdas(continueItem, 14), composer),
            composer,
            1573248,
            56,
        )
        i0.k_2.e(
            n2_2.a(e2.l_2.b, 1.0f),
            composer,
        )
        // favoriteState is read here and again for the tint, so a true value gives the filled
        // heart with AppColors.accent and a false value gives the outline heart with l2.w_2.e.
        val favoriteIcon =
            if (favoriteState.getValue() as Boolean) {
                R.drawable.ph_heart_fill
            } else {
                R.drawable.ph_heart
            }
        val favoriteTint =
            if (favoriteState.getValue() as Boolean) {
                theme.AppColors.accent
            } else {
                l2.w_2.e
            }
        // (dirty and 14) == 4 reads continueItem's bit from dirty, so a change of item also
        // rebuilds the toggle, together with the scope, repository and favoriteState checks.
        val favoriteChanged =
            composer.h(scope) or composer.h(repository) or ((dirty and 14) == 4) or composer.f(favoriteState)
        var obj7 = composer.P()
        if (favoriteChanged || obj7 === empty) {
            val newInstance3 = ToggleFavoriteAction(
                    scope,
                    repository,
                    continueItem,
                    favoriteState,
                )
            composer.l0(newInstance3)
            obj7 = newInstance3
        }
        GlassComponents.glassIconButton(
            buttonScope,
            favoriteIcon,
            strings.favorite,
            44f,
            20f,
            null,
            favoriteTint,
            false,
            obj7 as () -> Unit,
            composer,
            27648,
            160,
        )
        composer.p(true)
        val bottomStart = e2.b_2.g
        // The info column takes 0.62 of the width and is anchored at bottomStart, with 16f on one
        // side and 12f on another.
        val infoWidth = q2_2.e(i0.w_2.a.a(e2.l_2.b, bottomStart), 0.62f)
        val infoPadded =
            i0.k_2.z(
                infoWidth,
                16f,
                0f,
                0f,
                12f,
                6,
            )
        val columnPolicy = i0.a0_2.a(i0.i_2.c, e2.b_2.m, composer, 0)
        val columnKey = composer.T.hashCode()
        val columnLocals = composer.l()
        val columnModifier = ko.c_2.H(infoPadded, composer)
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(columnPolicy, e3.h_2.f, composer)
        o1.h_2.z(columnLocals, e3.h_2.e, composer)
        a0.u0_2.v(columnKey, composer, e3.h_2.g, composer, e3.h_2.h)
        o1.h_2.z(columnModifier, e3.h_2.d, composer)
        val white = l2.w_2.e
        q4_2.b(
            continueItem.title,
            null,
            white,
            ga.t_2.x(20),
            t3.t_2.y,
            t3.i_2.h,
            0L,
            null,
            ga.t_2.x(23),
            2,
            false,
            2,
            0,
            null,
            null,
            composer,
            1597824,
            25008,
            239402,
        )
        i0.k_2.e(
            q2_2.g(
                e2.l_2.b,
                10f,
            ),
            composer,
        )
        val timeRowPolicy = k2_2.a(start, e2.b_2.j, composer, 0)
        val timeRowKey = composer.T.hashCode()
        val timeRowLocals = composer.l()
        val timeRowModifier = ko.c_2.H(e2.l_2.b, composer)
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(timeRowPolicy, e3.h_2.f, composer)
        o1.h_2.z(timeRowLocals, e3.h_2.e, composer)
        a0.u0_2.v(timeRowKey, composer, e3.h_2.g, composer, e3.h_2.h)
        o1.h_2.z(timeRowModifier, e3.h_2.d, composer)
        // Elapsed time uses the same position that drives progress, so the text and the bar agree.
        q4_2.b(
            DurationFormatter.format(position),
            null,
            white,
            ga.t_2.x(12),
            t3.t_2.x,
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
            1597824,
            0,
            261930,
        )
        i0.k_2.e(
            n2_2.a(e2.l_2.b, 1.0f),
            composer,
        )
        // No remaining-time text is emitted when duration is null; the two branches pass different
        // keys to composer.b0.
        if (duration == null) {
            composer.b0(-983104670)
            composer.p(false)
        } else {
            composer.b0(-983104669)
            // Clamped at zero, so a position of 130000 against a duration of 120000 prints "−"
            // followed by DurationFormatter.format(0) rather than a negative value.
            q4_2.b(
                "−" +
                        DurationFormatter.format((duration - position).coerceAtLeast(0L)),
                null,
                white,
                ga.t_2.x(12),
                t3.t_2.x,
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
                1597824,
                0,
                261930,
            )
            composer.p(false)
        }
        composer.p(true)
        i0.k_2.e(
            q2_2.g(
                e2.l_2.b,
                5f,
            ),
            composer,
        )
        val rectangle = l2.d0_2.b
        // The background track gets width fraction 1.0f, height 3f and white with 0.3f; the bar
        // drawn inside it uses the same shape with progress in place of 1.0f.
        val trackBackground =
            c0.p_2
                .e(
                    i2.i_2.a(
                        q2_2.g(
                            q2_2.e(e2.l_2.b, 1.0f),
                            3f,
                        ),
                        circle,
                    ),
                    l2.w_2.b(
                        white,
                        0.3f,
                    ),
                    rectangle,
                )
        val trackPolicy = i0.q_2.d(topStart, false)
        val trackKey = composer.T.hashCode()
        val trackLocals = composer.l()
        val trackModifier = ko.c_2.H(trackBackground, composer)
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(trackPolicy, e3.h_2.f, composer)
        o1.h_2.z(trackLocals, e3.h_2.e, composer)
        a0.u0_2.v(trackKey, composer, e3.h_2.g, composer, e3.h_2.h)
        o1.h_2.z(trackModifier, e3.h_2.d, composer)
        // progress is clamped to 0..1 in the slot where the track passes 1.0f, so 0.25 gives a
        // white bar a quarter of the track's fraction and values above 1 stop at full.
        i0.q_2.a(
            c0.p_2
                .e(
                    q2_2.g(
                        q2_2.e(e2.l_2.b, progress.coerceIn(0.0f, 1.0f)),
                        3f,
                    ),
                    white,
                    rectangle,
                ),
            composer,
            0,
        )
        composer.p(true)
        i0.k_2.e(
            q2_2.g(
                e2.l_2.b,
                10f,
            ),
            composer,
        )
        val controlsPolicy =
            k2_2
                .a(
                    i0.i_2
                        .h(
                            12f,
                        ),
                    centerVertically,
                    composer,
                    54,
                )
        val controlsKey = composer.T.hashCode()
        val controlsLocals = composer.l()
        val controlsModifier = ko.c_2.H(e2.l_2.b, composer)
        composer.e0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.o0()
        }
        o1.h_2.z(controlsPolicy, e3.h_2.f, composer)
        o1.h_2.z(controlsLocals, e3.h_2.e, composer)
        a0.u0_2.v(controlsKey, composer, e3.h_2.g, composer, e3.h_2.h)
        o1.h_2.z(controlsModifier, e3.h_2.d, composer)
        // All three playback buttons use these checks and are rebuilt when state2 or viewModel
        // report a change or the onResume bits equal 256. They differ only in the kind passed to
        // PlayerControlAction: 1, 2 or 3.
        val controlsChanged = composer.h(state2) or composer.f(viewModel)
        val resumeFlag = dirty and 0x380
        val rewindChanged = controlsChanged or (resumeFlag == 256)
        var obj8 = composer.P()
        if (rewindChanged || obj8 === empty) {
            val rewindInstance = PlayerControlAction(
                    state2,
                    viewModel,
                    onResume,
                    1,
                )
            composer.l0(rewindInstance)
            obj8 = rewindInstance
        }
        val rewindAction = obj8 as () -> Unit
        // Once the body runs, modifierOut is e2.l_2.b, and that is the value modifierFinal carries
        // to the restart lambda.
        modifierOut = e2.l_2.b
        GlassComponents.glassIconButton(
            buttonScope,
            R.drawable.ph_rewind_fill,
            "−15",
            40f,
            17f,
            null,
            0L,
            false,
            rewindAction,
            composer,
            28032,
            224,
        )
        // Pause shows only while the matched state is playing; with no matching state the play
        // icon is shown.
        val playIcon =
            if (isPlaying) {
                R.drawable.ph_pause_fill
            } else {
                R.drawable.ph_play_fill
            }
        val playChanged = composer.h(state2) or composer.f(viewModel) or
                (resumeFlag == 256)
        var obj9 = composer.P()
        if (playChanged || obj9 === empty) {
            val playInstance = PlayerControlAction(
                    state2,
                    viewModel,
                    onResume,
                    2,
                )
            composer.l0(playInstance)
            obj9 = playInstance
        }
        // The play button is drawn larger than its neighbours: 46f and 21f against 40f and 17f for
        // rewind and forward.
        GlassComponents.glassIconButton(
            buttonScope,
            playIcon,
            strings.playPause,
            46f,
            21f,
            null,
            0L,
            false,
            obj9 as () -> Unit,
            composer,
            27648,
            224,
        )
        val forwardChanged = composer.h(state2) or composer.f(viewModel) or
                (resumeFlag == 256)
        var obj10 = composer.P()
        if (forwardChanged || obj10 === empty) {
            val forwardInstance = PlayerControlAction(
                    state2,
                    viewModel,
                    onResume,
                    3,
                )
            composer.l0(forwardInstance)
            obj10 = forwardInstance
        }
        GlassComponents.glassIconButton(
            buttonScope,
            R.drawable.ph_fast_forward_fill,
            "+30",
            40f,
            17f,
            null,
            0L,
            false,
            obj10 as () -> Unit,
            composer,
            28032,
            224,
        )
        // The three true arguments pair with the controls row, the info column and the outer box,
        // the three blocks that have no composer.p(true) of their own.
        a0.u0_2.A(composer, true, true, true)
    } else {
        composer.V()
    }
    // modifierFinal is e2.l_2.b when the body ran, and the caller's modifier when the composer.V
    // branch was taken.
    val modifierFinal = modifierOut
    // The lambda assigned to d calls PlayerContent again with the same arguments and
    // modifierFinal, with bit 1 of changed set.
    composer
        .t()
        ?.d =
        { c2: o1.j0_2, _: Int ->
            PlayerContent(
                continueItem,
                strings,
                onResume,
                onOpen,
                modifierFinal,
                c2,
                changed or 1,
            )
        }
}
