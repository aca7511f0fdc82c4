/*
 * Implements one shared callback whose behaviour is chosen by an integer kind fixed at
 * construction. invoke reads kind and casts the stored first and second values, and the call-time
 * argument, to the types that branch expects. Branches cover text styling, selection highlight
 * shapes, placing children, preference and database updates, drawing an icon, navigation options,
 * and parsing search results from JSON. Nothing is shared between branches; each call works only
 * on the two stored values and its argument.
 */
package app.background.tasks

import app.ui.u2_2
import app.ui.z2_2
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.lifecycle.viewModelScope
import c3.w1_2
import c3.x1_2
import com.example.myapplication.data.models.AnimeUpdate
import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity
import com.example.myapplication.media.progress.TitleTrackingPreferences
import com.example.myapplication.media.source.sdk.SearchOperation
import java.io.InputStream
import java.time.LocalDate
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import app.player2.d2_2
import app.player2.f2_2
import app.data.p4_2

/** Shared one-argument callback; [kind] selects which call site's behaviour runs. */
class DragController : (Any?) -> Any? {
    /**
     * Selects the branch in invoke; 0 through 23 each have their own case, and any other value
     * falls through to the JSON search-result parser.
     */
    val kind: Int
    /**
     * Stored value that invoke casts per branch, for example a state holder, a list or a
     * repository; its type must match what the chosen kind expects.
     */
    val first: Any?
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Same as the primary constructor but with arguments reordered and first typed as o1.e1, the
     * type branches 0, 12 and 14 cast it to.
     */
    constructor(second: Any?, first: o1.e1, kind: Int) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * Always produces kind 1; first and second become the range and flags holder that branch 1
     * casts back.
     */
    constructor(selection: q1_2, first: p3.e_2, second: t0_2) {
        this.kind = 1
        this.first = first
        this.second = second
    }

    /**
     * Each branch casts without checks, so a mismatch between kind and the stored or passed types
     * ends in a ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        val mode = kind
        val visibleAlpha = 1.0F
        val portraitOrientation = 1
        val payload = second
        val owner = first
        when (mode) {
            0 -> {
                val state = owner as o1.e1
                val source = payload as g0.i_2
                val effectScope = arg as o1.c0_2
                return u2_2(9, state, source)
            }
            1 -> {
                val range = owner as p3.e_2
                // Bits of h() pick which style layers apply: 1 focused, 2 hovered, 4 pressed.
                val flagsState = (payload as t0_2).b
                val builder = arg as w0_2
                val link = range.a as p3.m
                val styles = link.b()
                val baseStyle = styles?.a
                // Each layer is combined onto the one before through c, so later layers apply over
                // earlier ones. With flags 5, focused is merged onto base, hovered is absent so
                // focusedStyle.c(null) carries forward, and pressed is merged last.
                val focusedStyles = if (flagsState.h() and 1 != 0) link.b() else null
                var focusedStyle = focusedStyles?.b
                if (baseStyle != null) {
                    focusedStyle = baseStyle.c(focusedStyle)
                }
                val hoveredStyles = if (flagsState.h() and 2 != 0) link.b() else null
                var hoveredStyle = hoveredStyles?.c
                if (focusedStyle != null) {
                    hoveredStyle = focusedStyle.c(hoveredStyle)
                }
                val pressedStyles = if (flagsState.h() and 4 != 0) link.b() else null
                val pressedStyle = pressedStyles?.d
                val mergedStyle = if (hoveredStyle != null) hoveredStyle.c(pressedStyle) else pressedStyle
                val ref = Ref.BooleanRef()
                val text = builder.a
                // The transform is applied to every annotation range of a fresh builder over the
                // current text, and each result replaces the original in place.
                val transform = ah.c0_2(ref, range, mergedStyle, 25)
                val textBuilder = p3.d_2(text)
                val ranges = textBuilder.m
                val size = ranges.size
                for (index in 0 until size) {
                    val updated = transform.invoke((ranges[index] as p3.c_2).a(Integer.MIN_VALUE)) as p3.e_2
                    val item = updated.a
                    val start = updated.b
                    val end = updated.c
                    val tag = updated.d
                    // The constructor takes tag, start, end and item in that order, not the order
                    // they were read from the updated range.
                    ranges[index] = p3.c_2(tag, start, end, item)
                }
                // The rebuilt text replaces the builder's content, so the merged styles take
                // effect.
                builder.b = textBuilder.h()
                return Unit
            }
            2 -> {
                val selection = owner as q1_2
                val range = payload as p3.e_2
                val layer = arg as l2.p0_2
                val text = selection.b
                val layoutState = selection.a
                val layout = layoutState.value as p3.l0_2?
                var layoutText: p3.g_2? = null
                val layoutInput = layout?.a
                if (layoutInput != null) {
                    layoutText = layoutInput.a
                }
                var path: l2.i_2? = null
                // The highlight path is built only when the layout still belongs to this exact
                // text; otherwise path stays null and the layer is left untouched.
                if (text == layoutText) {
                    val currentLayout = layoutState.value as p3.l0_2?
                    if (currentLayout != null) {
                        val multiParagraph = currentLayout.b
                        val visibleRange = q1_2.c(range, currentLayout)
                        if (visibleRange != null) {
                            val end = visibleRange.c
                            val start = visibleRange.b
                            path = currentLayout.j(start, end)
                            val startBox = currentLayout.b(start)
                            // end is exclusive, so the last character of the range sits at end -
                            // 1.
                            val lastIndex = end - 1
                            val endBox = currentLayout.b(lastIndex)
                            // When the first and last characters are on the same line, left is the
                            // smaller of their box lefts; across lines it is 0.
                            val left = if (multiParagraph.d(start) == multiParagraph.d(lastIndex)) minOf(endBox.a, startBox.a) else 0.0F
                            val top = startBox.b
                            val leftBits = left.toRawBits().toLong()
                            // left goes in the high 32 bits and top in the low 32; the xor flips
                            // both sign bits, so the packed pair holds (-left, -top). For left 12
                            // and top 40 it holds (-12, -40).
                            path.n(((top.toRawBits().toLong() and 0xffffffffL) or (leftBits shl 32)) xor -0x7fffffff80000000L)
                        }
                    }
                }
                val shape = if (path != null) p1_2(path) else null
                if (shape != null) {
                    // The shape is set and q(true) is called only when a path was produced.
                    layer.K(shape)
                    layer.q(true)
                }
                return Unit
            }
            3 -> {
                val placements = owner as List<*>?
                val lazyPlacements = payload as List<*>?
                val scope = arg as w1_2
                // Eager placements carry a fixed offset in their second element.
                if (placements != null) {
                    for (index in placements.indices) {
                        val pair = placements[index] as Pair<*, *>
                        w1_2.m(scope, pair.first as x1_2, (pair.second as b4.j_2).a)
                    }
                }
                if (lazyPlacements != null) {
                    for (index in lazyPlacements.indices) {
                        val pair = lazyPlacements[index] as Pair<*, *>
                        val placeable = pair.first as x1_2
                        val offsetProvider = pair.second as (() -> Any?)?
                        w1_2.m(scope, placeable, if (offsetProvider != null) (offsetProvider.invoke() as b4.j_2).a else 0L)
                    }
                }
                return Unit
            }
            4 -> {
                val date = owner as LocalDate
                val secondDate = payload as LocalDate?
                val preferences = arg as TitleTrackingPreferences
                // Both dates are stored as epoch days; a missing second date stays null. For
                // 1970-01-11 the value is 10.
                return TitleTrackingPreferences.a(
                    preferences, false, false, true, null, null, date.toEpochDay(),
                    if (secondDate != null) secondDate.toEpochDay() else null, 27
                )
            }
            5 -> {
                val screen = owner as rg.w_2
                val context = payload as Context
                val uri = arg as Uri?
                if (uri == null) return Unit
                // Any failure while opening or reading the stream becomes null through
                // runCatching, and the stream is closed by use.
                val text = runCatching {
                    context.contentResolver.openInputStream(uri)?.use { stream: InputStream ->
                        String(rg.v_2.P(stream), Charsets.UTF_8)
                    }
                }.getOrNull()
                // Only non-blank text reaches screen.c.i; empty or whitespace-only files are
                // ignored.
                if (text != null && text.isNotBlank()) {
                    screen.c.i(text)
                }
                return Unit
            }
            6 -> {
                val screen = owner as rg.w_2
                val entry = payload as ye.j0_2
                val enabled = arg as Boolean
                val viewModel = screen.c
                val key = entry.a
                val store = viewModel.c
                // With no store the toggle is dropped; otherwise the update runs in the view
                // model's scope with the entry key and new value.
                if (store != null) {
                    viewModel.viewModelScope.launch(
                        block = m0.c0_2(3, store, key, viewModel, null, enabled) as suspend CoroutineScope.() -> Unit
                    )
                }
                return Unit
            }
            7 -> {
                val animatable = owner as a0.d_2
                val offsetState = payload as o1.j1_2
                val layer = arg as l2.p0_2
                val factor = ah.d0_2.d
                val extraOffset = layer.a() * factor
                // hiddenFraction goes from 1 when the animation value is 0 to 0 when it reaches 1.
                val hiddenFraction = 1.0F - (animatable.d() as Number).toFloat()
                // Float.fromBits uses the low 32 bits of e(). With that value 100, extraOffset 20
                // and progress 0.25, translation is (100 + 20) * 0.75 = 90.
                val translation = (Float.fromBits(layer.e().toInt()) + extraOffset) * hiddenFraction
                layer.P(offsetState.h() + translation)
                // At progress 0.001 or below the layer is fully transparent; above it, alpha is 1.
                layer.h(if (!((animatable.d() as Number).toFloat() > 0.001F)) 0.0F else visibleAlpha)
                return Unit
            }
            8 -> {
                val scope = owner as CoroutineScope
                val target = payload as kc.g_2
                val marker = arg as kc.a_2
                // The work runs in a new coroutine, so this returns before the target is handled.
                scope.launch(block = b0_2(target, marker, null, 21) as suspend CoroutineScope.() -> Unit)
                return Unit
            }
            9 -> {
                val state = owner as f2_2
                val labels = payload as d2_2
                val semantics = arg as m3.c0_2
                // The semantics label comes from labels.o() when state.j() is true and labels.p()
                // otherwise.
                m3.a0_2.c(semantics, if (state.j()) labels.o() else labels.p())
                return Unit
            }
            10 -> {
                val tracker = owner as l3.i_2
                val offsetRef = payload as Ref.LongRef
                val velocity = tracker.e as z2.b_2
                val horizontal = velocity.a
                // Both axis buffers are cleared and their counters zeroed, then c and the shared
                // offset are reset.
                horizontal.d.fill(null)
                horizontal.e = 0
                val vertical = velocity.b
                vertical.d.fill(null)
                vertical.e = 0
                velocity.c = 0L
                offsetRef.element = 0L
                return Unit
            }
            11 -> {
                val onChange = owner as (Any?) -> Any?
                val node = payload as y2.c0_2
                // The x coordinate is divided by the node width read from the high 32 bits of P,
                // then clamped to 0..1. With x 150 and width 300 this gives 0.5; x -10 gives 0.
                onChange.invoke(
                    (Float.fromBits(((arg as k2.b_2).a shr 32).toInt()) /
                        ((node as y2.p0_2).P shr 32).toInt()).coerceIn(0.0F, 1.0F)
                )
                return Unit
            }
            12 -> {
                val preferences = payload as SharedPreferences
                val state = owner as o1.e1
                val enabled = arg as Boolean
                // The state is set first so the UI updates at once; the preference write through
                // apply() does not block.
                state.value = enabled
                preferences.edit().putBoolean("smart_rewind", enabled).apply()
                return Unit
            }
            13 -> {
                val uiState = owner as wc.e0_2
                val onItemClick = payload as (Any?) -> Any?
                val gridScope = arg as l0.i_2
                val items = uiState.a
                // Item count, key factory, content-type lambda and item content are passed to p
                // together, so keys and content are built over the same list.
                val keyFactory = wc.n(2)
                val size = items.size
                val itemKey = be.b0_2(26, keyFactory, items)
                val contentType = he.c0_2(15, items)
                val itemContent = ig.s_2(items, uiState, onItemClick, 2)
                gridScope.p(size, itemKey, contentType, y1.n(itemContent, true, -1117249557))
                return Unit
            }
            14 -> {
                val activity: Activity = payload as DownloadedPlayerActivity
                val landscapeState = owner as o1.e1
                val effectScope = arg as o1.c0_2
                val companion = DownloadedPlayerActivity.Companion
                // A true landscape state requests orientation 6; otherwise portraitOrientation,
                // which is 1.
                activity.setRequestedOrientation(if (landscapeState.value as Boolean) 6 else portraitOrientation)
                // The returned value comes from f4.a_2 on the same activity.
                return f4.a_2(activity, 12)
            }
            15 -> {
                val text = owner as String
                val controller = payload as wd.n
                // Returns u2_2 with code 12 wrapping the text and controller.
                return u2_2(12, text, controller)
            }
            16 -> {
                val player = owner as e6.p1_2
                val screenState = payload as wd.w_2
                val listener = wd.x_2(screenState, player)
                // The listener is registered on the player before returning, and the u2_2 result
                // holds both the player and that listener.
                player.T0(listener)
                return u2_2(13, player, listener)
            }
            17 -> {
                val label = owner as String?
                val colors = payload as xc.p0_2
                val drawScope = arg as n2.d_2
                val fullFraction = 0.74F
                val width = Float.fromBits((drawScope.e() shr 32).toInt())
                val height = Float.fromBits((drawScope.e() and 0xffffffffL).toInt())
                // The inset is 0.8% of the width. For width 200 it is 1.6, leaving innerWidth
                // 198.4.
                val inset = 0.008F * width
                val innerWidth = width - inset
                // A null label draws a sheared circle and three bars; a non-null label draws only
                // a smaller circle.
                if (label == null) {
                    val center = (0.475F * width).toRawBits().toLong() shl 32 or
                        ((0.337F * height).toRawBits().toLong() and 0xffffffffL)
                    // Shear grows with height over width; for 200 by 400 it is 0.07 * 400 / 200 =
                    // 0.14. Zero width gives no shear.
                    val skew = if (width > 0.0F) 0.07F * height / width else 0.0F
                    val matrix = l2.i0_2.a()
                    matrix[1] = skew
                    // Entry 13 is set to minus the center x times the skew, paired with the skew
                    // in entry 1.
                    matrix[13] = -Float.fromBits((center shr 32).toInt()) * skew
                    val context = drawScope.j0()
                    val previousSize = context.f()
                    // The transform is applied between h() and s(); if drawing throws, the saved
                    // size is restored before rethrowing.
                    context.c().h()
                    try {
                        (context.a as l3.i_2).w(matrix)
                        n2.d_2.n(drawScope, colors.b_3, width * 0.23F, center, 0.0F, null, 120)
                    } catch (error: Throwable) {
                        x.j0_2.m(context, previousSize)
                        throw error
                    }
                    context.c().s()
                    context.m(previousSize)
                    // Bars are 4.6% of the height with corner radius half of that, so their ends
                    // are fully rounded.
                    val barHeight = 0.046F * height
                    val bars = listOf(
                        Pair(0.61F, fullFraction),
                        Pair(0.717F, fullFraction),
                        Pair(0.824F, 0.49F),
                    )
                    // Each pair is (y fraction of height, width fraction of innerWidth). The first
                    // two bars span 74% and the last 49%, all starting at 13% of innerWidth plus
                    // the inset.
                    for (bar in bars) {
                        val yFraction = bar.first
                        val widthFraction = bar.second
                        val barColor = colors.c
                        val topLeft = (0.13F * innerWidth + inset).toRawBits().toLong() shl 32 or
                            ((yFraction * height).toRawBits().toLong() and 0xffffffffL)
                        val barSize = (widthFraction * innerWidth).toRawBits().toLong() shl 32 or
                            (barHeight.toRawBits().toLong() and 0xffffffffL)
                        val cornerRadius = barHeight / 2
                        n2.d_2.D0(
                            drawScope, barColor, topLeft, barSize,
                            cornerRadius.toRawBits().toLong() shl 32 or (cornerRadius.toRawBits().toLong() and 0xffffffffL),
                            null, 240
                        )
                    }
                } else {
                    // Circle of radius 17% of width, centred horizontally in innerWidth and at 27%
                    // of the height.
                    n2.d_2.n(
                        drawScope, colors.b_3, width * 0.17F,
                        (innerWidth * 0.5F + inset).toRawBits().toLong() shl 32 or
                            ((height * 0.27F).toRawBits().toLong() and 0xffffffffL),
                        0.0F, null, 120
                    )
                }
                return Unit
            }
            18 -> {
                val destination = owner as y8.v_2
                val navController = (payload as y8.n).b
                val options = arg as y8.e0_2
                val animations = options.a
                // Both animation fields are zeroed whatever the destination is.
                animations.g = 0
                animations.h = 0
                if (destination is y8.x_2) {
                    val ignoredDestinationId = y8.v_2.v
                    val iterator = y8.t_2.b(destination).iterator()
                    // Walks the destination's ancestors; if one equals the current entry's m, the
                    // loop stops and the options are left unchanged.
                    do {
                        if (!iterator.hasNext()) {
                            val ignoredGraphId = y8.x_2.x
                            // Only when no ancestor matched is popUpTo set to the last node
                            // reached from navController.i() by repeatedly applying xe.d_2(9).
                            options.d = (generateSequence(navController.i(), xe.d_2(9)).last() as y8.v_2).h.a
                            options.e = false
                            val popUpTo = y8.n0_2()
                            popUpTo.b = true
                            // e is first set to false, then overwritten with popUpTo.a; f comes
                            // from popUpTo.b, which was set to true just above.
                            options.e = popUpTo.a
                            options.f = popUpTo.b
                            break
                        }
                        val ancestor = iterator.next()
                        val current: y8.v_2? = navController.h()
                    } while (ancestor != current?.m)
                }
                return Unit
            }
            19 -> {
                val repository = owner as zc.b0_2
                val id = payload as String
                ((repository.a.d() as ad.b_2).m).H(id)
                ((repository.a.d() as ad.b_2).m).G(id)
                return Unit
            }
            20 -> {
                val updates = owner as List<AnimeUpdate>
                val dao = payload as zc.b_2
                for (update in updates) {
                    val id = update.a
                    dao.T(update.d, id)
                    dao.I(update.a)
                }
                return Unit
            }
            21 -> {
                val counts = owner as Map<String, Int>
                val repository = payload as zc.b0_2
                // One U call per entry, with the count widened to Long; an empty map issues no
                // calls.
                for ((key, value) in counts) {
                    ((repository.a.d() as ad.b_2).m).U(value.toLong(), key)
                }
                return Unit
            }
            22 -> {
                val repository = owner as zc.b0_2
                val anime = payload as bd.b_2
                val database: p4_2 = repository.a
                val queries: z2_2 = (database.d() as ad.b_2).m
                val title = anime.b
                val id = anime.a
                val imagePath = anime.g
                val episodes = anime.e
                // Rating is clamped to 0..10, then scaled to tenths and rounded: 7.46 becomes 75,
                // 12 becomes 100, -3 becomes 0.
                val rating = (anime.f.coerceIn(0.0F, 10.0F) * 10).roundToInt().toLong()
                // The favorite flag is stored as 1 or 0.
                val isFavorite = if (anime.j) 1L else 0L
                // updatedAt is taken once, at the moment of this save.
                val updatedAt = System.currentTimeMillis()
                val orderIndex = anime.h
                val categoryType = anime.l
                val comment = anime.m
                val anilistId = anime.n?.toLong()
                val malId = anime.o?.toLong()
                val shikimoriId = anime.p?.toLong()
                val anilistNotFoundAt = anime.q
                val malNotFoundAt = anime.r
                val shikimoriNotFoundAt = anime.s
                // The media type is stored by its enum name; the watch status by name, or null
                // when absent.
                val mediaType = anime.t.name
                val titleEn = anime.c
                val titleRu = anime.d
                val tmdbId = anime.u?.toLong()
                val kinopoiskId = anime.v?.toLong()
                val tmdbNotFoundAt = anime.w
                val kinopoiskNotFoundAt = anime.x_3
                val imdbId = anime.y
                val watchStatus = anime.z?.name
                val releaseYear = anime.A?.toLong()
                ((queries.e) as xa.k_2)
                    .g(
                        1190614113,
                        "UPDATE anime\nSET title = ?,\n    imagePath = ?,\n    episodes = ?,\n    rating = ?,\n    status = ?,\n    isFavorite = ?,\n    updatedAt = ?,\n    orderIndex = ?,\n    categoryType = ?,\n    sync_status = 'PENDING_UPDATE',\n    comment = ?,\n    isAiRecommendation = ?,\n    anilist_id = ?,\n    mal_id = ?,\n    shikimori_id = ?,\n    anilist_not_found_at = ?,\n    mal_not_found_at = ?,\n    shikimori_not_found_at = ?,\n    isPrivate = ?,\n    encryptionIv = ?,\n    deletedAt = ?,\n    mediaType = ?,\n    title_en = ?,\n    title_ru = ?,\n    tmdb_id = ?,\n    kinopoisk_id = ?,\n    tmdb_not_found_at = ?,\n    kinopoisk_not_found_at = ?,\n    imdb_id = ?,\n    watch_status = ?,\n    release_year = ?\nWHERE id = ?",
                        zc.h0_2(
                            title, imagePath, episodes, rating, isFavorite, updatedAt, orderIndex, categoryType, comment,
                            anilistId, malId, shikimoriId, anilistNotFoundAt, malNotFoundAt, shikimoriNotFoundAt,
                            mediaType, titleEn, titleRu, tmdbId, kinopoiskId, tmdbNotFoundAt, kinopoiskNotFoundAt,
                            imdbId, watchStatus, releaseYear, id
                        )
                    )
                // The same identifier as the statement is passed to u after the update.
                queries.u(1190614113, zc.i0_2(0, false))
                (database.d() as ad.b_2).m.H(id)
                for (tag in anime.k) {
                    (database.d() as ad.b_2).m.P(id, tag)
                }
                return Unit
            }
            23 -> {
                val longValue = owner as Long?
                val stringValue = payload as String
                val statement = arg as xa.l_2
                // Index 0 receives the nullable long and index 1 the string.
                statement.c(0, longValue)
                statement.a(1, stringValue)
                return Unit
            }
            else -> {
                val source = owner as ze.b0_2
                val operation = payload as SearchOperation
                val body = arg as JsonElement
                // source.d extracts the item elements from the body at the operation's items path.
                val items = source.d(operation.items, body)
                val results = ArrayList<ze.d0_2>()
                for (item in items) {
                    val idElement = ye.o_2.b(operation.id, item)
                    val itemId = if (idElement != null) ye.o_2.a(idElement) else null
                    var result: ze.d0_2? = null
                    // An item without an id or without a title gives no result and is skipped.
                    if (itemId != null) {
                        val sourceId = source.a.b
                        val titleElement = ye.o_2.b(operation.title, item)
                        val title = if (titleElement != null) ye.o_2.a(titleElement) else null
                        if (title != null) {
                            val yearPath = operation.year
                            val year: Int? = if (yearPath != null) {
                                val yearElement = ye.o_2.b(yearPath, item)
                                val yearText = if (yearElement != null) ye.o_2.a(yearElement) else null
                                // Only the first four characters are parsed: "2019-04-01" gives
                                // 2019, "abc" gives null.
                                yearText?.take(4)?.toIntOrNull()
                            } else {
                                null
                            }
                            val typePath = operation.type
                            val type = if (typePath != null) {
                                val typeElement = ye.o_2.b(typePath, item)
                                if (typeElement != null) ye.o_2.a(typeElement) else null
                            } else {
                                null
                            }
                            val externalIdPaths = operation.externalIds
                            val externalIds = ArrayList<Pair<ze.b_2, String>>()
                            // Only external ids found in the item are kept; keys whose path
                            // resolves to nothing are left out of the map.
                            for ((key, path) in externalIdPaths.entries) {
                                val externalElement = ye.o_2.b(path, item)
                                val externalId = if (externalElement != null) ye.o_2.a(externalElement) else null
                                val pair = if (externalId != null) Pair(key, externalId) else null
                                if (pair != null) {
                                    externalIds.add(pair)
                                }
                            }
                            val externalIdMap = externalIds.toMap()
                            result = ze.d0_2(sourceId, itemId, title, year, type, externalIdMap)
                        }
                    }
                    if (result != null) {
                        results.add(result)
                    }
                }
                // The list keeps the order of the source items and is empty when none qualify.
                return results
            }
        }
    }
}
