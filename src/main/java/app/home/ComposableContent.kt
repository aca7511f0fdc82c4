/*
 * Packs the arguments of three different composable bodies into one Function3 object and, when
 * invoked with a scope, composer and change mask, runs the body chosen by mode. Each secondary
 * constructor fixes the mode and stores its typed arguments in the generic Any? fields in its own
 * order, and invoke casts those fields back in that same order, so a constructor and its branch
 * must change together. Mode 0 turns TypeOption values into picker options, mode 1 wires many
 * cached DetailsViewModel callbacks into DetailsContent, and any other mode sizes and shows a
 * stats bottom sheet. Stored callbacks are rebuilt only when the values they capture change or
 * when nothing is stored yet.
 */
@file:Suppress("UNCHECKED_CAST")

package app.home

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import app.actions.ActivityAction
import app.details.DetailsChangeAction
import app.details.DetailsContent
import app.details.DetailsContextAction
import app.details.DetailsState
import app.details.DetailsViewModel
import app.gestures.PointerHandlers
import app.library.model.AnimeDetails
import app.library.model.MediaType2
import app.picker.OptionPicker
import app.select.SelectOptionAction
import app.sheet.MotionBottomSheet
import app.sheet.PickerOption
import app.sheet.SheetHandle
import app.stats.StatsSheetContent
import app.theme.HeaderHeight

/**
 * Composable content shared by three call sites:
 * mode 0 is the media type picker inside a MotionBottomSheet,
 * mode 1 is the details content inside an AnimatedVisibility,
 * mode 2 is the stats sheet inside a BoxWithConstraints.
 */
class ComposableContent private constructor(
    val mode: Int,
    val subject: Any?,
    val action: Any?,
    val host: Any?,
    val current: Any?,
    val options: Any?,
    val selected: Boolean,
    val onSelect: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Mode 2 storage: subject holds sheetState, action onDismiss, host style, current listState,
     * options items and onSelect onItemClick; the else branch of invoke reads them back from these
     * same fields.
     */
    constructor(
        sheetState: a0.y0_2,
        onDismiss: Function0<*>,
        style: u8.g5_2,
        listState: k0.c0_2,
        items: List<*>,
        selected: Boolean,
        onItemClick: Function1<*, *>
    ) : this(2, sheetState, onDismiss, style, listState, items, selected, onItemClick)

    /**
     * Mode 1 gives the fields other uses: action holds the activity, host the View, current the
     * MutableState with DetailsState, options the DetailsViewModel and onSelect the Context, so
     * the field names do not describe their contents here.
     */
    constructor(
        details: AnimeDetails,
        selected: Boolean,
        view: View,
        viewModel: DetailsViewModel,
        context: Context,
        activity: f.m,
        detailsState: MutableState<*>
    ) : this(1, details, activity, view, detailsState, viewModel, selected, context)

    /**
     * Mode 0 storage: subject holds the details, action onDismiss, host style, current the
     * selected MediaType2 (which may be null), options the TypeOption list and onSelect the
     * selection callback.
     */
    constructor(
        selected: Boolean,
        style: u8.g5_2,
        details: AnimeDetails,
        options: List<TypeOption>,
        onSelect: Function1<*, *>,
        onDismiss: Function0<*>,
        current: MediaType2?
    ) : this(0, details, onDismiss, style, current, options, selected, onSelect)

    /**
     * Each branch casts p1, p2 and p3 to the types its own caller passes, so a call with other
     * types throws ClassCastException; p1 is only used in the mode 2 branch, and every branch
     * returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val modifier = e2.l_2.b
        val changedFlag = 4
        // Sentinel compared by identity with each value read from composer.P(); a match means no
        // callback is stored yet, so a new one is built and passed to composer.l0.
        val empty = o1.m.a
        when (mode) {
            0 -> {
                val style = host as u8.g5_2
                val details = subject as AnimeDetails
                val typeOptions = options as List<TypeOption>
                val onOptionSelect = onSelect as (Any?) -> Unit
                val onDismiss = action as () -> Unit
                val selectedType = current as MediaType2?
                p1 as i0.d0_2
                val composer = p2 as o1.j0_2
                val changed = p3 as Int
                // The body runs only when composer.S returns true; otherwise only composer.V()
                // runs. The second argument is false only when changed and 0x11 equals 16: 16
                // gives false, while 17 gives 17 and 0 gives 0, both true.
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    val columnModifier = i0.k_2.z(i0.k_2.E(modifier, i0.k_2.f), 0f, 0f, 0f, 12f, 7)
                    val measurePolicy = i0.a0_2.a(i0.i_2.c, e2.b_2.m, composer, 0)
                    val keyHash = composer.T.hashCode()
                    val localMap = composer.l()
                    val materialized = ko.c_2.H(columnModifier, composer)
                    val nodeFactory = e3.h_2.b
                    // Emits the column layout node and applies its properties
                    composer.e0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(measurePolicy, e3.h_2.f, composer)
                    o1.h_2.z(localMap, e3.h_2.e, composer)
                    o1.h_2.z(keyHash, e3.h_2.g, composer)
                    o1.h_2.w(composer, e3.h_2.h)
                    o1.h_2.z(materialized, e3.h_2.d, composer)
                    SheetHandle(selected, style.h as e2.o_2, composer, 0, 0)
                    val title = details.pickerTitle
                    // Each TypeOption becomes a PickerOption in the same order, so an index into
                    // pickerOptions names the same entry in typeOptions.
                    val pickerOptions = typeOptions.map { option ->
                        PickerOption(option.label, option.description, option.icon, option.accent)
                    }
                    // A type that no option holds gives -1, which the next line turns into 0; for
                    // types [A, B, C] with B current the index is 1, and with no match the first
                    // option is shown as selected.
                    val index = typeOptions.indexOfFirst { option -> option.type == selectedType }
                    val selectedIndex = if (index < 0) 0 else index
                    val subtitle = details.pickerSubtitle
                    // Both calls run because or does not short-circuit. SelectOptionAction
                    // captures the callback and the option list, so it is rebuilt when composer.f
                    // returns true for either or when nothing is stored yet; otherwise the value
                    // from composer.P() is reused.
                    val selectionChanged = composer.f(onOptionSelect) or composer.f(typeOptions)
                    var onPick = composer.P()
                    if (selectionChanged || onPick === empty) {
                        onPick = SelectOptionAction(1, onOptionSelect, typeOptions)
                        composer.l0(onPick)
                    }
                    OptionPicker(
                        title,
                        pickerOptions,
                        selectedIndex,
                        selected,
                        null,
                        subtitle,
                        0f,
                        onPick as (Any?) -> Unit,
                        onDismiss,
                        composer,
                        0,
                        80
                    )
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }
            1 -> {
                val details = subject as AnimeDetails
                val view = host as View
                val viewModel = options as DetailsViewModel
                val context = onSelect as Context
                val activity = action as f.m
                val detailsState = current as MutableState<*>
                p1 as z.g0_2
                val composer = p2 as o1.j0_2
                val changed = p3 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // The details state is read from the MutableState on each run of the body, not
                    // captured at construction, so DetailsContent gets the value current at that
                    // run.
                    val state = detailsState.value as DetailsState
                    // The seven change callbacks below differ only in the index 2 to 8 passed as
                    // the third argument; each captures just the view and viewModel, so it is
                    // rebuilt only when composer.h returns true for one of those or when nothing
                    // is stored yet.
                    val firstChanged = composer.h(view) or composer.h(viewModel)
                    var firstChange = composer.P()
                    if (firstChanged || firstChange === empty) {
                        firstChange = DetailsChangeAction(view, viewModel, 2)
                        composer.l0(firstChange)
                    }
                    val onFirstChange = firstChange as (Any?) -> Unit
                    val secondChanged = composer.h(view) or composer.h(viewModel)
                    var secondChange = composer.P()
                    if (secondChanged || secondChange === empty) {
                        secondChange = DetailsChangeAction(view, viewModel, 3)
                        composer.l0(secondChange)
                    }
                    val onSecondChange = secondChange as (Any?) -> Unit
                    val thirdChanged = composer.h(view) or composer.h(viewModel)
                    var thirdChange = composer.P()
                    if (thirdChanged || thirdChange === empty) {
                        thirdChange = DetailsChangeAction(view, viewModel, 4)
                        composer.l0(thirdChange)
                    }
                    val onThirdChange = thirdChange as (Any?) -> Unit
                    val fourthChanged = composer.h(view) or composer.h(viewModel)
                    var fourthChange = composer.P()
                    if (fourthChanged || fourthChange === empty) {
                        fourthChange = DetailsChangeAction(view, viewModel, 5)
                        composer.l0(fourthChange)
                    }
                    val onFourthChange = fourthChange as (Any?) -> Unit
                    val fifthChanged = composer.h(view) or composer.h(viewModel)
                    var fifthChange = composer.P()
                    if (fifthChanged || fifthChange === empty) {
                        fifthChange = DetailsChangeAction(view, viewModel, 6)
                        composer.l0(fifthChange)
                    }
                    val onFifthChange = fifthChange as (Any?) -> Unit
                    val sixthChanged = composer.h(view) or composer.h(viewModel)
                    var sixthChange = composer.P()
                    if (sixthChanged || sixthChange === empty) {
                        sixthChange = DetailsChangeAction(view, viewModel, 7)
                        composer.l0(sixthChange)
                    }
                    val onSixthChange = sixthChange as (Any?) -> Unit
                    val seventhChanged = composer.h(view) or composer.h(viewModel)
                    var seventhChange = composer.P()
                    if (seventhChanged || seventhChange === empty) {
                        seventhChange = DetailsChangeAction(view, viewModel, 8)
                        composer.l0(seventhChange)
                    }
                    val onSeventhChange = seventhChange as (Any?) -> Unit
                    // The context callbacks also capture the Context, so it is part of their
                    // check; a captured value left out of a check would let a callback built from
                    // an old value be reused.
                    val firstContextChanged = composer.h(view) or composer.h(viewModel) or composer.h(context)
                    var firstContextAction = composer.P()
                    if (firstContextChanged || firstContextAction === empty) {
                        firstContextAction = DetailsContextAction(view, viewModel, context, 1)
                        composer.l0(firstContextAction)
                    }
                    val onFirstContextAction = firstContextAction as () -> Unit
                    val secondContextChanged = composer.h(view) or composer.h(viewModel) or composer.h(context)
                    var secondContextAction = composer.P()
                    if (secondContextChanged || secondContextAction === empty) {
                        secondContextAction = DetailsContextAction(view, viewModel, context, 2)
                        composer.l0(secondContextAction)
                    }
                    val onSecondContextAction = secondContextAction as () -> Unit
                    // The activity callback captures the view and activity but not the viewModel,
                    // so only those two are checked.
                    val activityChanged = composer.h(view) or composer.h(activity)
                    var activityAction = composer.P()
                    if (activityChanged || activityAction === empty) {
                        activityAction = ActivityAction(view, activity, 2)
                        composer.l0(activityAction)
                    }
                    val onActivityAction = activityAction as () -> Unit
                    // Argument order matters: the change callbacks go in index order 2 through 8,
                    // then context callbacks 1 and 2, then the activity callback; swapping two of
                    // the same type still compiles but hands DetailsContent a different action for
                    // that parameter.
                    DetailsContent(
                        details,
                        state,
                        selected,
                        onFirstChange,
                        onSecondChange,
                        onThirdChange,
                        onFourthChange,
                        onFifthChange,
                        onSixthChange,
                        onSeventhChange,
                        onFirstContextAction,
                        onSecondContextAction,
                        onActivityAction,
                        composer,
                        0
                    )
                } else {
                    composer.V()
                }
                return Unit
            }
            else -> {
                val sheetState = subject as a0.y0_2
                val onDismiss = action as () -> Unit
                val style = host as u8.g5_2
                val listState = current as k0.c0_2
                val items = options as List<*>
                val onItemClick = onSelect as (Any?) -> Unit
                val scope = p1 as i0.z_2
                val composer = p2 as o1.j0_2
                var changed = p3 as Int
                // Only this branch may widen the mask: when changed and 6 is 0, it adds 2 if
                // composer.f(scope) returns false and 4 if it returns true, and the test then
                // compares changed and 0x13 with 18. For example 0 with f true becomes 4, 4 and
                // 0x13 is 0, not 18, so the argument is true; 18 stays 18 and gives false.
                if ((changed and 6) == 0) {
                    changed = changed or if (!composer.f(scope)) 2 else changedFlag
                }
                if (composer.S(changed and 1, (changed and 0x13) != 18)) {
                    val insetsCache = i0.d3_2.w
                    val statusBarHeight = i0.k_2.h(i0.c_2.e(composer).f, composer).b()
                    // Space left for the sheet below the status bar and header, never under 160
                    val available = scope.b() - statusBarHeight - HeaderHeight - 24f
                    // If the subtraction leaves 120 the limit becomes 160, while 500 stays 500;
                    // the result is passed as the upper value of the sheet's size modifier chain.
                    val maxHeight = b4.f_2(available).coerceAtLeast(b4.f_2(160f)).e
                    val background = l2.d0_2.e(4279702287L)
                    val key = Unit
                    // The handler captures no inputs, so it is built once when nothing is stored
                    // and reused on later runs; the key passed with it is the constant Unit.
                    var handler = composer.P()
                    if (handler === empty) {
                        handler = PointerHandlers.consumeAll
                        composer.l0(handler)
                    }
                    val touchModifier = y2.k0_2.a(modifier, key, handler as PointerInputEventHandler)
                    // A new StatsSheetContent is built from the current fields on each run and
                    // wrapped by y1.s_2.d with a fixed integer; onDismiss goes both to the sheet
                    // and to that content.
                    MotionBottomSheet(
                        sheetState,
                        onDismiss,
                        true,
                        null,
                        i0.q2_2.h(i0.q2_2.e(i0.q2_2.r(modifier, 0f, 640f, 1), 1f), 0f, maxHeight, 1),
                        touchModifier,
                        style,
                        0f,
                        0f,
                        background,
                        y1.s_2.d(
                            -580865536,
                            StatsSheetContent(style, listState, items, selected, onItemClick, onDismiss),
                            composer
                        ),
                        composer,
                        805306752,
                        392
                    )
                } else {
                    composer.V()
                }
                return Unit
            }
        }
    }
}
