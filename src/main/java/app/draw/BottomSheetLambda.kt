/*
 * Emits one of four kinds of sheet or settings content from a single invoke body, chosen by
 * variant. Each of the four constructors sets a different variant and stores its arguments in the
 * same seven Any? fields, plus darkTheme and strings. invoke casts those fields back according to
 * variant, so the type a field holds depends on which constructor ran. Every branch takes the
 * composer from p2 and the flags from p3, emits content only when composer.S(...) returns true,
 * and otherwise calls composer.V(). Variants 0 and 1 build a column that starts with SheetHandle;
 * variants 2 and 3 pass a list of keyed row lambdas to SectionGroup.
 */
package app.draw

import android.content.Context
import android.view.View
import effects.EntranceModifiers
import group.SectionGroupKt
import handle.SheetHandleKt
import i0.q2_2
import app.compose.lambdas.q4_2
import languages.LanguageOptionsKt
import app.anilist.Language
import localization.SheetStrings
import motion.EntranceState
import o1.c3_2
import picker.DismissReference
import picker.LanguageSheetKt
import profile.ProfileActions
import profile.ProfileState
import rows.CallbackLambda
import rows.ItemRowLambda
import rows.StatusRowLambda
import rows.ToggleRowLambda
import settings.SettingsActions
import settings.SettingsEntryLambda
import settings.SettingsOptionLambda
import settings.SettingsState
import settings.SettingsSwitchLambda
import sheet.MotionSheetState
import theme.FlingDefaults
import theme.Gradients
import theme.RoundedShape
import update.UpToDate
import update.UpdateAvailable
import update.UpdateDownloaded
import update.UpdateDownloading
import update.UpdateIdle
import update.UpdateInstalling
import update.UpdateLabels
import update.UpdateStatus
import update.Updater

/**
 * Composable content lambdas for bottom sheets and settings sections.
 * [variant] selects which content is emitted; the captured values are typed per variant.
 */
class BottomSheetLambda : (Any?, Any?, Any?) -> Any? {
    /**
     * Only 0, 1 and 2 have their own branches in invoke; 3, and any other value, falls into the
     * else branch.
     */
    @JvmField val variant: Int
    /**
     * Holds a MotionSheetState for variants 0 and 1, a View for variant 2 and an UpdateLabels for
     * variant 3.
     */
    @JvmField val sheetState: Any?
    @JvmField val darkTheme: Boolean
    /**
     * Holds an EntranceState for variants 0 and 1, an o1.e1 dialog state for variant 2 and the
     * c3_2 update status for variant 3.
     */
    @JvmField val entrance: Any?
    @JvmField val onConfirm: Any?
    @JvmField val language: Any?
    @JvmField val entries: Any?
    @JvmField val strings: SheetStrings
    /**
     * Holds a String for variants 0 and 1, ProfileActions for variant 2 and a Context for variant
     * 3.
     */
    @JvmField val query: Any?
    @JvmField val onSelect: Any?

    constructor(
        labels: UpdateLabels,
        darkTheme: Boolean,
        status: c3_2<*>,
        view: View,
        updater: Updater,
        dialogState: o1.e1<*>,
        strings: SheetStrings,
        context: Context,
        extraState: o1.e1<*>
    ) {
        // Variant 3 stores values under unrelated names: labels in sheetState, status in entrance,
        // view in onConfirm, updater in language, dialogState in entries, context in query,
        // extraState in onSelect. The else branch of invoke casts them back in exactly this
        // mapping, so both places must change together.
        variant = 3
        sheetState = labels
        this.darkTheme = darkTheme
        entrance = status
        onConfirm = view
        language = updater
        entries = dialogState
        this.strings = strings
        query = context
        onSelect = extraState
    }

    /**
     * p1 is never read. Every branch casts p2 to o1.j0_2 and p3 to Int, so a caller passing other
     * types gets a ClassCastException. Every branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Values read back with composer.P() are compared against this object by identity to
        // decide whether a new value must be built and stored with composer.l0.
        val emptyMarker = o1.m.a
        // Shared as the horizontal alignment for the column policies in variants 0 and 1.
        val alignStart = e2.b_2.m
        when (variant) {
            0 -> {
                val state = this.sheetState as MotionSheetState
                val entranceState = this.entrance as EntranceState
                val confirm = this.onConfirm as Function0<*>
                val selected = this.language as Language
                val items = this.entries as List<*>
                val text = this.query as String
                val select = this.onSelect as Function2<*, *, *>
                val composer = p2 as o1.j0_2
                val changedFlags = p3 as Int
                // Worked values: p3 = 16 gives 16 and 0x11 = 16, so changed is false and forced is
                // 0; p3 = 17 gives 17, so changed is true and forced is 1; p3 = 0 gives changed
                // true and forced 0.
                val changed = (changedFlags and 0x11) != 16
                val forced = changedFlags and 1
                if (composer.S(forced, changed)) {
                    val fillMaxSize = i0.k_2.f
                    val modifier = e2.l_2.b
                    val columnModifier = i0.k_2.E(modifier, fillMaxSize)
                    val arrangementTop = i0.i_2.c
                    val columnPolicy = i0.a0_2.a(arrangementTop, alignStart, composer, 0)
                    // Long.hashCode folds the 64-bit value into an Int by XOR-ing its high and low
                    // halves; every node below derives its key the same way.
                    val columnKey = java.lang.Long.hashCode(composer.T)
                    val columnLocals = composer.l()
                    val columnMaterialized = ko.c_2.H(columnModifier, composer)
                    // Each node emitted in this branch uses this same constructor and the setters
                    // fetched below.
                    val constructor = e3.h_2.b
                    // Layout node emission for the outer column
                    composer.e0()
                    // The property composer.S, distinct from the method S above, chooses between
                    // k(constructor) and o0(). Every later node repeats this e0 / k-or-o0
                    // sequence.
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    val setMeasurePolicy = e3.h_2.f
                    // The setter order (policy, locals, key, key hash, modifier) is the same for
                    // every node. Later nodes combine the key and key-hash steps into one ab.b_2.n
                    // call.
                    o1.h_2.z(columnPolicy, setMeasurePolicy, composer)
                    val setLocals = e3.h_2.e
                    o1.h_2.z(columnLocals, setLocals, composer)
                    val setKey = e3.h_2.g
                    o1.h_2.z(columnKey, setKey, composer)
                    val setKeyHash = e3.h_2.h
                    o1.h_2.w(composer, setKeyHash)
                    val setModifier = e3.h_2.d
                    o1.h_2.z(columnMaterialized, setModifier, composer)
                    // The handle modifier comes from the sheet state, so the handle uses whatever
                    // modifier MotionSheetState provides.
                    val handleModifier = state.handleModifier as e2.o_2
                    SheetHandleKt.SheetHandle(darkTheme, handleModifier, composer, 0, 0)
                    val contentBase = SheetHandleKt.sheetModifier()
                    // The same 20f is used as the content's side padding, as the title's bottom
                    // padding, and as the spacer passed through q2_2.g before the button.
                    val horizontalPadding = 20f
                    // Two passes are nested: the inner call applies 20f on both sides and 2f on
                    // top; the result goes through c0.r0_2.g together with a remembered fling
                    // behaviour; the outer call adds SheetHandleKt.TopInset as top padding.
                    val contentModifier = i0.k_2.z(
                        c0.r0_2.g(
                            i0.k_2.z(contentBase, horizontalPadding, 2f, horizontalPadding, 0.0f, 8),
                            c0.r0_2.e(composer),
                            FlingDefaults.rememberFlingBehavior(composer),
                            10
                        ),
                        0.0f, SheetHandleKt.TopInset, 0.0f, 0.0f, 13
                    )
                    val contentPolicy = i0.a0_2.a(arrangementTop, alignStart, composer, 0)
                    val contentKey = java.lang.Long.hashCode(composer.T)
                    val contentLocals = composer.l()
                    val contentMaterialized = ko.c_2.H(contentModifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(contentPolicy, setMeasurePolicy, composer)
                    o1.h_2.z(contentLocals, setLocals, composer)
                    ab.b_2.n(contentKey, composer, setKey, composer, setKeyHash)
                    o1.h_2.z(contentMaterialized, setModifier, composer)
                    // The title, options and button get entrance indices 0, 1 and 2 with the same
                    // 2.5f factor, so reordering these calls changes which element uses which
                    // index.
                    val titleBoxModifier = EntranceModifiers.staggeredEntrance(q2_2.e(modifier, 1.0f), entranceState, 0, 2.5f)
                    val alignTopStart = e2.b_2.a
                    val titleBoxPolicy = i0.q_2.d(alignTopStart, false)
                    val titleBoxKey = java.lang.Long.hashCode(composer.T)
                    val titleBoxLocals = composer.l()
                    val titleBoxMaterialized = ko.c_2.H(titleBoxModifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(titleBoxPolicy, setMeasurePolicy, composer)
                    o1.h_2.z(titleBoxLocals, setLocals, composer)
                    ab.b_2.n(titleBoxKey, composer, setKey, composer, setKeyHash)
                    o1.h_2.z(titleBoxMaterialized, setModifier, composer)
                    val sheetStrings = strings
                    val title = sheetStrings.title
                    val weight = t3.t_2.y
                    val titleSize = ga.t_2.x(24)
                    // The title colour is field q of the object that composer.j returns for
                    // k1.i0_2.a.
                    val titleColor = (composer.j(k1.i0_2.a) as k1.h0_2).q
                    val titleModifier = i0.k_2.z(modifier, 0.0f, 0.0f, 0.0f, horizontalPadding, 7)
                    val textStyleOption = t3.i_2.h
                    q4_2.b(title, titleModifier, titleColor, titleSize, weight, textStyleOption, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597488, 0, 261928)
                    // Each composer.e0() in this branch is matched by exactly one
                    // composer.p(true), closing nodes in reverse order: five opens at the column,
                    // content, title box, options box and button, and five closes here and below.
                    composer.p(true)
                    val optionsBoxModifier = EntranceModifiers.staggeredEntrance(q2_2.e(modifier, 1.0f), entranceState, 1, 2.5f)
                    val optionsBoxPolicy = i0.q_2.d(alignTopStart, false)
                    val optionsBoxKey = java.lang.Long.hashCode(composer.T)
                    val optionsBoxLocals = composer.l()
                    val optionsBoxMaterialized = ko.c_2.H(optionsBoxModifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(optionsBoxPolicy, setMeasurePolicy, composer)
                    o1.h_2.z(optionsBoxLocals, setLocals, composer)
                    ab.b_2.n(optionsBoxKey, composer, setKey, composer, setKeyHash)
                    o1.h_2.z(optionsBoxMaterialized, setModifier, composer)
                    // The selected language, item list, query text and select callback come
                    // straight from the variant 0 constructor arguments.
                    LanguageOptionsKt.LanguageOptions(sheetStrings, selected, items, text, select, composer, 0)
                    composer.p(true)
                    i0.k_2.e(q2_2.g(modifier, horizontalPadding), composer)
                    val buttonBackground = c0.p_2.e(
                        i2.i_2.a(
                            EntranceModifiers.staggeredEntrance(q2_2.g(q2_2.e(modifier, 1.0f), 52f), entranceState, 2, 2.5f),
                            RoundedShape(26)
                        ),
                        Gradients.accent, l2.d0_2.b
                    )
                    // The interaction source is built with a0.u0_2.d only when the stored value is
                    // the empty marker; otherwise the stored one is reused.
                    val storedSource = composer.P()
                    val interactionSource = (if (storedSource === emptyMarker) a0.u0_2.d(composer) else storedSource) as g0.i_2
                    // The click lambda is rebuilt and stored again when composer.f(confirm)
                    // reports a change, or when nothing is stored yet. Otherwise the stored
                    // CallbackLambda is reused.
                    val confirmChanged = composer.f(confirm)
                    var clickAction = composer.P()
                    if (confirmChanged || clickAction === emptyMarker) {
                        clickAction = CallbackLambda(4, confirm)
                        composer.l0(clickAction)
                    }
                    // The button's click target is the full gradient-filled, rounded,
                    // entrance-animated box built above, not only its text.
                    val buttonModifier = c0.b0_2.b(buttonBackground, interactionSource, null, false, null, clickAction as Function0<*>, 28)
                    // The button box uses alignment e2.b_2.e, unlike the title and options boxes,
                    // which use e2.b_2.a.
                    val buttonPolicy = i0.q_2.d(e2.b_2.e, false)
                    val buttonKey = java.lang.Long.hashCode(composer.T)
                    val buttonLocals = composer.l()
                    val buttonMaterialized = ko.c_2.H(buttonModifier, composer)
                    composer.e0()
                    if (composer.S) {
                        composer.k(constructor)
                    } else {
                        composer.o0()
                    }
                    o1.h_2.z(buttonPolicy, setMeasurePolicy, composer)
                    o1.h_2.z(buttonLocals, setLocals, composer)
                    ab.b_2.n(buttonKey, composer, setKey, composer, setKeyHash)
                    o1.h_2.z(buttonMaterialized, setModifier, composer)
                    q4_2.b(sheetStrings.confirm, null, l2.w_2.e, ga.t_2.x(17), weight, textStyleOption, 0L, null, 0L, 0, false, 0, 0, null, null,
                        composer, 1597824, 0, 261930)
                    composer.p(true)
                    // A trailing 24f spacer follows the button. Then the two closes that follow
                    // end the content column and the outer column.
                    i0.k_2.e(q2_2.g(modifier, 24f), composer)
                    composer.p(true)
                    composer.p(true)
                } else {
                    // When composer.S returns false, nothing is emitted in this branch.
                    composer.V()
                }
                return Unit
            }
            // In this variant, onConfirm holds the c3_2 selection state and onSelect holds the
            // o1.e1 visible state, not callbacks.
            1 -> {
                val state = this.sheetState as MotionSheetState
                val items = this.entries as List<*>
                val selected = this.language as Language
                val text = this.query as String
                val entranceState = this.entrance as EntranceState
                val selectionState = this.onConfirm as c3_2<*>
                val visibleState = this.onSelect as o1.e1<*>
                val composer = p2 as o1.j0_2
                val changedFlags = p3 as Int
                // This is the same flag test as variant 0, written inline; see the worked values
                // there.
                if (composer.S(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    val columnModifier = i0.k_2.E(e2.l_2.b, i0.k_2.f)
                    val columnPolicy = i0.a0_2.a(i0.i_2.c, alignStart, composer, 0)
                    val columnKey = java.lang.Long.hashCode(composer.T)
                    val columnLocals = composer.l()
                    val columnMaterialized = ko.c_2.H(columnModifier, composer)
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
                    o1.h_2.z(columnMaterialized, e3.h_2.d, composer)
                    val handleModifier = state.handleModifier as e2.o_2
                    val dark = darkTheme
                    SheetHandleKt.SheetHandle(dark, handleModifier, composer, 0, 0)
                    // The selection state's value must be a Map, or the cast throws.
                    val selection = selectionState.value as Map<*, *>
                    // DismissReference is created from visibleState only when the stored value is
                    // the empty marker. Later calls reuse the stored one even if visibleState has
                    // changed, because nothing is compared against it.
                    var remembered = composer.P()
                    if (remembered === emptyMarker) {
                        remembered = DismissReference(visibleState)
                        composer.l0(remembered)
                    }
                    val onDismiss = remembered as Function0<*>
                    LanguageSheetKt.LanguageSheetContent(items, strings, selected, dark, text, entranceState, selection, onDismiss, composer, 12582912)
                    // Only one node, the outer column, is opened in this variant, so this single
                    // close balances it.
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }
            2 -> {
                // This is the only nullable field cast. Its presence decides whether the toggle
                // row appears.
                val onClick = this.onConfirm as Function0<*>?
                val view = this.sheetState as View
                val dialogState = this.entrance as o1.e1<*>
                val settingsState = this.language as o1.e1<*>
                val profile = this.entries as ProfileState
                val actions = this.query as ProfileActions
                val settingsActions = this.onSelect as SettingsActions
                val composer = p2 as o1.j0_2
                val changedFlags = p3 as Int
                if (composer.S(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    val sheetStrings = strings
                    val dark = darkTheme
                    // Each row lambda is wrapped by y1.s_2.d with its own distinct integer key.
                    val first = y1.s_2.d(-1312270732, SettingsEntryLambda(sheetStrings, dark, view, dialogState, 0), composer)
                    val extraRows: Array<Function2<*, *, *>>
                    if (onClick != null) {
                        // Both sides of the null check open a group with their own key through b0
                        // and close it with p(false), so the call structure is the same whether or
                        // not the toggle is present.
                        composer.b0(1828085801)
                        // isRussian is true only when the SettingsState language equals
                        // Language.RU. Any other language gives false.
                        val isRussian = (settingsState.value as SettingsState).language == Language.RU
                        extraRows = arrayOf(y1.s_2.d(-649916391, ToggleRowLambda(isRussian, dark, view, onClick), composer))
                        composer.p(false)
                    } else {
                        composer.b0(-633723043)
                        composer.p(false)
                        // An empty array makes the spread below add nothing.
                        extraRows = arrayOf()
                    }
                    // Row order is: first entry, optional toggle, item row, switch, option 0,
                    // option 1, entry 1. The list therefore has 7 rows when onClick is non-null
                    // and 6 when it is null.
                    SectionGroupKt.SectionGroup(
                        dark, null, null,
                        listOf(
                            first,
                            *extraRows,
                            y1.s_2.d(-1101552522, ItemRowLambda(profile, dark, view, dialogState, 10), composer),
                            y1.s_2.d(1151290231, SettingsSwitchLambda(dark, view, settingsState, dialogState, 1), composer),
                            y1.s_2.d(-890834312, SettingsOptionLambda(actions, dark, view, settingsActions, settingsState, 0), composer),
                            y1.s_2.d(1362008441, SettingsOptionLambda(actions, dark, view, settingsActions, settingsState, 1), composer),
                            y1.s_2.d(-680116102, SettingsEntryLambda(sheetStrings, dark, view, dialogState, 1), composer)
                        ),
                        composer, 0, 14
                    )
                } else {
                    composer.V()
                }
                return Unit
            }
            else -> {
                // Fields are cast back in the mapping set by the first constructor.
                val labels = this.sheetState as UpdateLabels
                val statusState = this.entrance as c3_2<*>
                val view = this.onConfirm as View
                val updater = this.language as Updater
                val dialogState = this.entries as o1.e1<*>
                val context = this.query as Context
                val extraState = this.onSelect as o1.e1<*>
                val composer = p2 as o1.j0_2
                val changedFlags = p3 as Int
                if (composer.S(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    // highlighted is true only for UpdateAvailable, UpdateDownloaded and
                    // UpdateInstalling. Idle, downloading, up-to-date and null all give false.
                    val highlighted = statusState.value is UpdateAvailable
                            || statusState.value is UpdateDownloaded
                            || statusState.value is UpdateInstalling
                    // The when below ends with an else branch, so a null status or any unlisted
                    // subtype gives a null message, not an exception.
                    val status = statusState.value as UpdateStatus?
                    val message: String? = when (status) {
                        is UpdateIdle -> labels.idle
                        is UpdateAvailable -> labels.available(status.info.name)
                        is UpdateDownloading -> labels.downloading((status.progress() * 100).toInt())
                        is UpdateDownloaded, is UpdateInstalling -> labels.ready
                        is UpToDate -> labels.upToDate
                        else -> null
                    }
                    val dark = darkTheme
                    // The status row receives both the chosen message and the highlighted flag,
                    // together with the updater and dialogState.
                    val statusRow = StatusRowLambda(labels, dark, message, highlighted, view, updater, dialogState)
                    val sheetStrings = strings
                    // Three rows in fixed order: status, item row 11 (which takes the context),
                    // entry 2 (which takes extraState). The flags argument is 24576 here, against
                    // 0 in variant 2.
                    SectionGroupKt.SectionGroup(
                        dark, null, null,
                        listOf(
                            y1.s_2.d(1880412819, statusRow, composer),
                            y1.s_2.d(-161711724, ItemRowLambda(sheetStrings, dark, view, context, 11), composer),
                            y1.s_2.d(2091131029, SettingsEntryLambda(sheetStrings, dark, view, extraState, 2), composer)
                        ),
                        composer, 24576, 14
                    )
                } else {
                    composer.V()
                }
                return Unit
            }
        }
    }

    /**
     * Variant 2 stores onClick in onConfirm, view in sheetState, dialogState in entrance,
     * settingsState in language, profile in entries, actions in query and settingsActions in
     * onSelect.
     */
    constructor(
        darkTheme: Boolean,
        onClick: Function0<*>?,
        strings: SheetStrings,
        view: View,
        dialogState: o1.e1<*>,
        settingsState: o1.e1<*>,
        profile: ProfileState,
        actions: ProfileActions,
        settingsActions: SettingsActions
    ) {
        variant = 2
        this.darkTheme = darkTheme
        onConfirm = onClick
        this.strings = strings
        sheetState = view
        entrance = dialogState
        language = settingsState
        entries = profile
        query = actions
        onSelect = settingsActions
    }

    /**
     * In variant 1, the selection state goes into onConfirm and visibleState goes into onSelect.
     * The remaining fields keep their own names.
     */
    constructor(
        darkTheme: Boolean,
        sheetState: MotionSheetState,
        entries: List<*>,
        strings: SheetStrings,
        language: Language,
        query: String,
        entrance: EntranceState,
        selection: c3_2<*>,
        visibleState: o1.e1<*>
    ) {
        variant = 1
        this.darkTheme = darkTheme
        this.sheetState = sheetState
        this.entries = entries
        this.strings = strings
        this.language = language
        this.query = query
        this.entrance = entrance
        onConfirm = selection
        onSelect = visibleState
    }

    /**
     * Variant 0 is the only constructor whose arguments all match the field names they are stored
     * in.
     */
    constructor(
        darkTheme: Boolean,
        sheetState: MotionSheetState,
        entrance: EntranceState,
        onConfirm: Function0<*>,
        strings: SheetStrings,
        language: Language,
        entries: List<*>,
        query: String,
        onSelect: Function2<*, *, *>
    ) {
        variant = 0
        this.darkTheme = darkTheme
        this.sheetState = sheetState
        this.entrance = entrance
        this.onConfirm = onConfirm
        this.strings = strings
        this.language = language
        this.entries = entries
        this.query = query
        this.onSelect = onSelect
    }
}
