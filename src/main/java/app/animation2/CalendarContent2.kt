/*
 * Builds one of two composable bodies, chosen by variant: a six-row month grid with a drag handle
 * whose height follows a progress value, or a panel with a title above a SeasonListContent list.
 * Each constructor packs its arguments into the same shared fields, and invoke casts them back by
 * variant, so a field only means what the chosen constructor stored. In the grid, FractionLayout,
 * WeekRowLayer and the spillover fade all receive the onAction progress callback. DateClickAction
 * wraps each cell's click, and the two drag handlers receive the drag range. Each cached block is
 * rebuilt only when a compared input changed or its slot equals the empty marker.
 */
package app.animation2

import app.ui.u0_2
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import c3.o0_2
import daycell.DayCells
import app.remote.mapping.d3_2
import gestures.TouchBlocker
import i0.k2_2
import i0.q2_2
import i0.s1_2
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit
import app.compose.lambdas.q4_2
import o1.j0_2
import overlay.WeekRowLayer
import playback.PlaybackOwner
import playback.PlaybackState
import app.episodes.SeasonListContent
import shapes.HandleShape
import y2.k0_2
import z.g0_2

/**
 * Composable content with two variants sharing the same fields:
 * 0 draws the collapsible month grid, 1 draws the "Play on" panel.
 */
class CalendarContent2 : (Any?, Any?, Any?) -> Any? {
    /**
     * Picks the branch of invoke; any value other than 0 takes the panel branch, and only the two
     * constructors set it.
     */
    @JvmField val variant: Int
    /**
     * Passed to the drag modifier call in the grid; in the panel it chooses between the two title
     * strings and is forwarded to SeasonListContent.
     */
    @JvmField val loading: Boolean
    /**
     * Holds the YearMonth in the grid and the title source string in the panel; the field types
     * are Any? because both meanings share it.
     */
    @JvmField val primaryText: Any?
    @JvmField val secondaryText: Any?
    @JvmField val onAction: (() -> Any?)?
    @JvmField val selectedDate: Any?
    @JvmField val state: Any?
    @JvmField val onChange: ((Any?) -> Any?)?
    @JvmField val darkTheme: Boolean
    /**
     * Holds onEventClick in the grid and the second item list in the panel.
     */
    @JvmField val events: Any?
    @JvmField val owner: Any?
    @JvmField val selectedMonth: Any?

    constructor(
        primaryText: String?,
        secondaryText: String?,
        selectedDate: List<*>?,
        events: List<*>?,
        onAction: (() -> Any?)?,
        onChange: ((Any?) -> Any?)?,
        selectedMonth: o1.e1?,
        owner: PlaybackOwner?,
        state: PlaybackState?,
        loading: Boolean,
        darkTheme: Boolean,
    ) {
        // Panel variant: each argument lands in the field of its own name, which is how the else
        // branch of invoke reads it back.
        variant = 1
        this.loading = loading
        this.primaryText = primaryText
        this.secondaryText = secondaryText
        this.onAction = onAction
        this.selectedDate = selectedDate
        this.state = state
        this.onChange = onChange
        this.darkTheme = darkTheme
        this.events = events
        this.owner = owner
        this.selectedMonth = selectedMonth
    }

    /**
     * Grid variant stores its arguments under other names: month in primaryText, focusedDate in
     * secondaryText, onDragStopped in state, eventsByDate in selectedMonth, onEventClick in events
     * and onDateClick in owner. Any change here needs the matching cast in the variant 0 branch of
     * invoke, or those casts fail or misread values during composition.
     */
    constructor(
        month: YearMonth?,
        focusedDate: LocalDate?,
        onAction: (() -> Any?)?,
        onChange: ((Any?) -> Any?)?,
        loading: Boolean,
        onDragStopped: ((Any?) -> Any?)?,
        selectedDate: LocalDate?,
        eventsByDate: Map<*, *>?,
        onEventClick: ((Any?) -> Any?)?,
        darkTheme: Boolean,
        onDateClick: ((Any?) -> Any?)?,
    ) {
        variant = 0
        primaryText = month
        secondaryText = focusedDate
        this.onAction = onAction
        this.onChange = onChange
        this.loading = loading
        state = onDragStopped
        this.selectedDate = selectedDate
        selectedMonth = eventsByDate
        events = onEventClick
        this.darkTheme = darkTheme
        owner = onDateClick
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Shared by both branches: the alignment for their outer column policy, and the marker
        // that stored slots are compared with to decide whether a block must be built.
        val columnAlignment = e2.b_2.m
        val empty = o1.m.a
        when (variant) {
            0 -> {
                // Month, focusedDate and eventsByDate are cast to non-null types, so a null there
                // throws; the callbacks and the selected date may be null.
                val month = primaryText as YearMonth
                val focusedDate = secondaryText as LocalDate
                val onDragStopped = state as ((Any?) -> Any?)?
                val selected = selectedDate as LocalDate?
                val eventsByDate = selectedMonth as Map<*, *>
                val onEventClick = events as ((Any?) -> Any?)?
                val onDateClick = owner as ((Any?) -> Any?)?
                val scope = p1 as i0.z_2
                val composer = p2 as j0_2
                var changed = p3 as Int
                // When bits 1 and 2 of changed are both clear they are filled from
                // composer.f(scope): 4 if it returns true, else 2.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.f(scope)) 4 else 2
                }
                // The body is skipped only when changed masked with 0x13 equals 18: changed 2
                // gives 2 and composes, while 18 or 22 both give 18 and end in composer.V().
                val shouldCompose = (changed and 0x13) != 18
                if (composer.S(changed and 1, shouldCompose)) {
                    val spacing = 4f
                    val maxWidth = scope.c()
                    val weekCount = 6f
                    // Seven cells and six gaps of spacing fit maxWidth, then dividing by 0.78
                    // makes each cell about 1.28 times that fit; with maxWidth 360 the cell is
                    // (360 − 24) / 7 / 0.78 ≈ 61.5.
                    val cellWidth = (maxWidth - spacing * weekCount) / 7 / 0.78f
                    val density = composer.j(f3.v1_2.h) as b4.c_2
                    // One cell plus one gap, converted through density.f0 like cellPx and
                    // spacingPx; FractionLayout receives it as fractionHeight.
                    val rowPitchPx = density.f0(cellWidth + spacing)
                    val cellPx = density.f0(cellWidth)
                    val spacingPx = density.f0(spacing)
                    val gapCount = 5f
                    // Six rows with five gaps between them: with cellPx 160 and spacingPx 10 the
                    // expanded grid is 10·5 + 6·160 = 1010.
                    val expandedHeight = spacingPx * gapCount + weekCount * cellPx
                    // The drag spans the full grid down to one cell height, 1010 − 160 = 850 in
                    // that example; both drag handlers are rebuilt when it changes.
                    val dragRange = expandedHeight - cellPx
                    val firstOfMonth = month.atDay(1)
                    // Grid starts on the Monday of the week containing the 1st
                    val gridStart = firstOfMonth.minusDays((firstOfMonth.dayOfWeek.value - 1).toLong())
                    // Row of focusedDate within the grid: 15 days after gridStart gives 15 / 7 =
                    // 2. Dates before gridStart give 0 or a negative row, and dates past the sixth
                    // row exceed 5; both are clamped.
                    val focusedWeek = (ChronoUnit.DAYS.between(gridStart, focusedDate) / 7).toInt().coerceIn(0, 5)
                    val columnPolicy = i0.a0_2.a(i0.i_2.c, columnAlignment, composer, 0)
                    val columnKey = composer.T.hashCode()
                    val columnLocals = composer.l()
                    val modifier = e2.l_2.b
                    val columnModifier = ko.c_2.H(modifier, composer)
                    val constructor = e3.h_2.b
                    // Node creation follows composer.S: constructor builds a new node, otherwise
                    // composer.o0() runs; then measure policy, locals, key, key hash and modifier
                    // are set in this order. The same sequence repeats for every box, column and
                    // row below.
                    composer.e0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    val setMeasurePolicy = e3.h_2.f
                    o1.h_2.z(columnPolicy, setMeasurePolicy, composer)
                    val setLocals = e3.h_2.e
                    o1.h_2.z(columnLocals, setLocals, composer)
                    val setKey = e3.h_2.g
                    o1.h_2.z(columnKey, setKey, composer)
                    val setCompositeKeyHash = e3.h_2.h
                    o1.h_2.w(composer, setCompositeKeyHash)
                    val setModifier = e3.h_2.d
                    o1.h_2.z(columnModifier, setModifier, composer)
                    val clippedModifier = i2.i_2.b(q2_2.e(modifier, 1.0f))
                    val progress = onAction
                    // The comparisons are joined with Boolean or, which does not short-circuit, so
                    // every comparison call runs on each pass regardless of earlier results.
                    val layoutChanged = composer.f(progress) or composer.c(expandedHeight) or composer.c(cellPx) or
                        composer.d(focusedWeek) or composer.c(rowPitchPx)
                    var layoutBlock = composer.P()
                    if (layoutChanged || layoutBlock === empty) {
                        // Arguments map by position: expandedHeight becomes startFraction, cellPx
                        // maxIntrinsicWidthFraction, focusedWeek startY and rowPitchPx
                        // fractionHeight, so the box height runs from the full grid to one cell as
                        // progress grows.
                        layoutBlock = FractionLayout(progress, expandedHeight, cellPx, focusedWeek, rowPitchPx)
                        composer.l0(layoutBlock)
                    }
                    val layoutModifier = o0_2.i(clippedModifier, layoutBlock as (Any?, Any?, Any?) -> Any?)
                    val boxPolicy = i0.q_2.d(e2.b_2.a, false)
                    val boxKey = composer.T.hashCode()
                    val boxLocals = composer.l()
                    val boxModifier = ko.c_2.H(layoutModifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(boxPolicy, setMeasurePolicy, composer)
                    o1.h_2.z(boxLocals, setLocals, composer)
                    ab.b_2.n(boxKey, composer, setKey, composer, setCompositeKeyHash)
                    o1.h_2.z(boxModifier, setModifier, composer)
                    // Rows are separated by spacing, the same value that expandedHeight counts
                    // five times between six rows.
                    val weeksPolicy = i0.a0_2.a(i0.i_2.h(spacing), columnAlignment, composer, 6)
                    val weeksKey = composer.T.hashCode()
                    val weeksLocals = composer.l()
                    val weeksModifier = ko.c_2.H(modifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(weeksPolicy, setMeasurePolicy, composer)
                    o1.h_2.z(weeksLocals, setLocals, composer)
                    ab.b_2.n(weeksKey, composer, setKey, composer, setCompositeKeyHash)
                    o1.h_2.z(weeksModifier, setModifier, composer)
                    composer.b0(-1131164430)
                    val dark = darkTheme
                    // Six rows are emitted for every month, matching weekCount and the 0..5 clamp
                    // on focusedWeek, even when the month needs only four or five.
                    for (week in 0 until 6) {
                        // Only one row is focused; it is the row index FractionLayout receives as
                        // startY, and its WeekRowLayer gets true.
                        val isFocusedWeek = week == focusedWeek
                        val rowBase = q2_2.e(modifier, 1.0f)
                        val rowLayerChanged = composer.g(isFocusedWeek) or composer.f(progress)
                        var rowLayer = composer.P()
                        if (rowLayerChanged || rowLayer === empty) {
                            rowLayer = WeekRowLayer(isFocusedWeek, progress, 1)
                            composer.l0(rowLayer)
                        }
                        val rowModifier = l2.d0_2.u(rowBase, rowLayer as (Any?) -> Any?)
                        val rowPolicy = k2_2.a(i0.i_2.h(spacing), e2.b_2.j, composer, 6)
                        val rowKey = composer.T.hashCode()
                        val rowLocals = composer.l()
                        val rowMaterialized = ko.c_2.H(rowModifier, composer)
                        val rowConstructor = e3.h_2.b
                        composer.e0()
                        if (composer.S) {
                            composer.k(rowConstructor)
                        } else {
                            composer.o0()
                        }
                        o1.h_2.z(rowPolicy, e3.h_2.f, composer)
                        o1.h_2.z(rowLocals, e3.h_2.e, composer)
                        o1.h_2.z(rowKey, e3.h_2.g, composer)
                        o1.h_2.w(composer, e3.h_2.h)
                        o1.h_2.z(rowMaterialized, e3.h_2.d, composer)
                        composer.b0(1305289324)
                        for (day in 0 until 7) {
                            // Cells are numbered row by row from gridStart: week 2 day 3 is
                            // gridStart plus 17 days.
                            val date = gridStart.plusDays((week * 7 + day).toLong())
                            val inMonth = YearMonth.from(date) == month
                            // Days outside the month are only shown in the focused week
                            val isSpillover = isFocusedWeek && !inMonth
                            // Days of neighbouring months are hidden everywhere except the focused
                            // row, where they are visible and also get the progress fade below.
                            val isVisible = inMonth || isSpillover
                            val isSelected = date == selected
                            val isFocused = date == focusedDate
                            // Dates absent from eventsByDate get an empty list, so dayCell never
                            // receives null events; a non-list value under a date throws on this
                            // cast.
                            val dayEvents = eventsByDate[date] as List<*>? ?: emptyList<Any?>()
                            // The click wrapper is rebuilt when onDateClick or the date changes;
                            // DateClickAction then passes this cell's date to onDateClick.
                            val clickChanged = composer.f(onDateClick) or composer.h(date)
                            var onClick = composer.P()
                            if (clickChanged || onClick === empty) {
                                onClick = DateClickAction(onDateClick, date, 0)
                                composer.l0(onClick)
                            }
                            val clickAction = onClick as () -> Any?
                            if (!(1.0f > 0.0)) {
                                j0.a_2.a("invalid weight; must be greater than zero")
                            }
                            val weightModifier: e2.o_2 = s1_2(1.0f, true)
                            val extraModifier: e2.o_2
                            // Only spillover cells get a layer block from c1.s1_2 built on
                            // progress; both branches open a group with their own key and close
                            // it, so the group structure is balanced on either path.
                            if (isSpillover) {
                                composer.b0(1305323933)
                                val progressChanged = composer.f(progress)
                                var fadeBlock = composer.P()
                                if (progressChanged || fadeBlock === empty) {
                                    fadeBlock = c1.s1_2(3, progress)
                                    composer.l0(fadeBlock)
                                }
                                extraModifier = l2.d0_2.u(modifier, fadeBlock as (Any?) -> Any?)
                                composer.p(false)
                            } else {
                                composer.b0(1305325745)
                                composer.p(false)
                                extraModifier = modifier
                            }
                            DayCells.dayCell(
                                date, isVisible, isSelected, isFocused, false, dayEvents, onEventClick, dark,
                                clickAction, weightModifier.e(extraModifier), composer, 24576,
                            )
                        }
                        composer.p(false)
                        composer.p(true)
                    }
                    u0_2.A(composer, false, true, true)
                    val handleBase = q2_2.e(modifier, 1.0f)
                    val progressChanged = composer.f(progress)
                    var handleLayout = composer.P()
                    if (progressChanged || handleLayout === empty) {
                        handleLayout = c0.z_2(1, progress)
                        composer.l0(handleLayout)
                    }
                    val handleLayoutModifier = o0_2.i(handleBase, handleLayout as (Any?, Any?, Any?) -> Any?)
                    // DragDeltaHandler is rebuilt whenever onChange or dragRange changes, so it
                    // always holds the current dragRange next to onChange.
                    val onDrag = onChange
                    val dragChanged = composer.f(onDrag) or composer.c(dragRange)
                    var onDelta = composer.P()
                    if (dragChanged || onDelta === empty) {
                        onDelta = DragDeltaHandler(onDrag, dragRange, 0)
                        composer.l0(onDelta)
                    }
                    val dragState = e0.v1_2.b(onDelta as (Any?) -> Any?, composer, 0)
                    // Vertical, the axis along which FractionLayout changes the grid height.
                    val orientation = d3_2.Vertical
                    // The stop handler tracks onDragStopped and the same dragRange, keeping both
                    // handlers on one span; it is built with a null third argument.
                    val stopChanged = composer.f(onDragStopped) or composer.c(dragRange)
                    var onStopped = composer.P()
                    if (stopChanged || onStopped === empty) {
                        onStopped = DragStoppedHandler(onDragStopped, dragRange, null)
                        composer.l0(onStopped)
                    }
                    val stopBlock = onStopped as (Any?, Any?, Any?) -> Any?
                    val handleModifier = q2_2.g(
                        e0.v1_2.a(handleLayoutModifier, dragState, orientation, loading, false, null, stopBlock, 184),
                        28,
                    )
                    val handlePolicy = i0.q_2.d(e2.b_2.e, false)
                    val handleKey = composer.T.hashCode()
                    val handleLocals = composer.l()
                    val handleMaterialized = ko.c_2.H(handleModifier, composer)
                    val handleConstructor = e3.h_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(handleConstructor)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(handlePolicy, e3.h_2.f, composer)
                    o1.h_2.z(handleLocals, e3.h_2.e, composer)
                    o1.h_2.z(handleKey, e3.h_2.g, composer)
                    o1.h_2.w(composer, e3.h_2.h)
                    o1.h_2.z(handleMaterialized, e3.h_2.d, composer)
                    // The visible handle is a 36 by gapCount shape drawn with HandleShape inside
                    // the drag box; its color argument depends on darkTheme.
                    i0.q_2.a(
                        c0.p_2.e(
                            i2.i_2.a(q2_2.n(modifier, 36f, gapCount), HandleShape(2.5f, 0.3f)),
                            l2.w_2.b(if (dark) l2.w_2.e else l2.w_2.b, 0.28f),
                            l2.d0_2.b,
                        ),
                        composer,
                        0,
                    )
                    composer.p(true)
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }
            else -> {
                // Every cast here is nullable, so null titles, lists or states pass through to
                // SeasonListContent.
                val titleSource = primaryText as String?
                val subtitleSource = secondaryText as String?
                val items = selectedDate as List<*>?
                val playbackState = state as PlaybackState?
                val otherItems = events as List<*>?
                val playbackOwner = owner as PlaybackOwner?
                val monthState = selectedMonth as o1.e1?
                val scope = p1 as g0_2
                val composer = p2 as j0_2
                val changed = p3 as Int
                // Unlike the grid branch, changed is not widened from scope; the body is skipped
                // only when changed masked with 0x11 equals 16, as for 16 or 18 but not 17.
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    val alignEnd = i0.k_2.d
                    val modifier = e2.l_2.b
                    val edge = 12f
                    val panelModifier = q2_2.r(
                        i0.k_2.z(i0.k_2.E(i0.k_2.E(modifier, alignEnd), i0.k_2.c), edge, 62f, edge, 0.0f, 8),
                        0.0f,
                        380f,
                        1,
                    )
                    // The blocker depends on no input, so it is read from TouchBlocker only while
                    // the slot equals the empty marker and reused afterwards.
                    var blocker = composer.P()
                    if (blocker === empty) {
                        blocker = TouchBlocker.handler
                        composer.l0(blocker)
                    }
                    // Swallows pointer input so touches don't reach content behind the panel
                    val blockingModifier = k0_2.a(panelModifier, Unit, blocker as PointerInputEventHandler)
                    val columnPolicy = i0.a0_2.a(i0.i_2.c, columnAlignment, composer, 0)
                    val columnKey = composer.T.hashCode()
                    val columnLocals = composer.l()
                    val columnModifier = ko.c_2.H(blockingModifier, composer)
                    val constructor = e3.h_2.b
                    composer.e0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(columnPolicy, e3.h_2.f, composer)
                    o1.h_2.z(columnLocals, e3.h_2.e, composer)
                    o1.h_2.z(columnKey, e3.h_2.g, composer)
                    o1.h_2.w(composer, e3.h_2.h)
                    o1.h_2.z(columnModifier, e3.h_2.d, composer)
                    // The loading flag picks between the two title strings here and is forwarded
                    // to SeasonListContent as the same flag.
                    val russian = loading
                    val titleText = if (russian) {
                        "\u0412\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0441\u0442\u0438 \u043d\u0430"
                    } else {
                        "Play on"
                    }
                    val titleColor = l2.w_2.e
                    val fontWeight = t3.t_2.y
                    val fontSize = ga.t_2.x(20)
                    q4_2.b(
                        titleText, i0.k_2.z(modifier, 6f, 0.0f, 0.0f, 10f, 6), titleColor, fontSize, fontWeight,
                        t3.i_2.h, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597872, 0, 261928,
                    )
                    val listModifier = q2_2.h(modifier, 0.0f, 460f, 1)
                    val itemSpacing = i0.i_2.h(8f)
                    // Any change in the texts, callbacks, lists, playback values or theme rebuilds
                    // the list content; monthState is passed on but not compared, so a new
                    // monthState alone keeps the existing SeasonListContent.
                    val titlesChanged = composer.g(russian) or composer.f(titleSource) or composer.f(subtitleSource)
                    val onPick = onAction
                    val itemsChanged = titlesChanged or composer.f(onPick) or composer.h(items) or composer.h(playbackState)
                    val onSelect = onChange
                    val selectChanged = itemsChanged or composer.f(onSelect)
                    val dark = darkTheme
                    val contentChanged = selectChanged or composer.g(dark) or composer.h(otherItems) or composer.h(playbackOwner)
                    var content = composer.P()
                    if (contentChanged || content === empty) {
                        // Arguments follow SeasonListContent's own order, not the field order:
                        // otherItems comes before onPick, and monthState sits between onSelect and
                        // playbackOwner.
                        val listContent = SeasonListContent(
                            titleSource, subtitleSource, items, otherItems, onPick, onSelect, monthState,
                            playbackOwner, playbackState, russian, dark,
                        )
                        composer.l0(listContent)
                        content = listContent
                    }
                    fa.a0_2.d(
                        listModifier, null, null, itemSpacing, null, null, false, null,
                        content as (Any?) -> Any?, composer, 24582, 494,
                    )
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }
        }
    }
}
