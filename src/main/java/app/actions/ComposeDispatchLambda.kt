/*
 * Packs the arguments of one of several composable calls into a single two-argument function
 * object, chooses the call by caseId, and runs it when invoked with a composer and change flags.
 * Each constructor fixes or accepts caseId and spreads its values over arg0, arg1, arg2 and isRu
 * in the slot order its branch reads back, so a constructor and its branch must agree on which
 * slot holds which type. invoke always treats p1 as a ComposerImpl. The larger branches also read
 * p2 as Int flags, skip their body through skipToGroupEnd when shouldExecute says no, and cache
 * their click handlers in the composer's remembered slots. The small branches forward straight to
 * another composable with isRu passed along.
 */
package app.actions

import app.biometriclock.ActionDispatcher
import android.content.Context
import android.view.View
import app.episodes.AnimeDetailViewModel
import app.episodes.DateMode
import app.episodes.DetailUiComponents
import app.episodes.SyncRow
import app.text.ByokBundle
import app.net.body.HeaderUtils
import callbacks.BiActionDispatcher
import checks.Preconditions
import com.example.myapplication.audiobooks.data.remote.web.ActionDispatchFunction
import com.example.myapplication.manga.extensions.MangaExtension
import com.phnem.vetro.R
import app.markdown.ComposeUiComponents
import app.markdown.MarkdownLayouts
import app.library.model.AnimeDetails
import app.dispatch.DispatchingAction
import font.FontFamilies
import font.FontWeight
import kotlinx.coroutines.CoroutineScope
import lambda.ComposableLambdas
import layout.Arrangement
import layout.ColumnKt
import layout.LayoutWeightElement
import layout.Layouts
import layout.RowKt
import layouthelpers.NodeUpdater
import links.JsonIds
import material.ColorScheme
import material.ColorSchemeKt
import material.TextKt
import material.Typography
import material.TypographyKt
import app.stats2.CardState
import app.stats2.GenreQuality
import media.LabelSet
import media.StatusMapping
import menu.MenuEntry
import app.compose2.MenuKt
import app.media.Downloading
import app.media.Failed
import app.media.MediaRef
import app.media.ModelStatus
import app.media.ModelStore
import app.media.Verifying
import modifiers.ModifierMaterializer
import node.ComposeUiNode
import playback.PlaybackSettings
import playback.PlaybackSource
import app.settings.ui.PlaybackSourcesSettingsUiState
import runtime.Composer
import runtime.ComposerImpl
import runtime.ComposerKt
import runtime.MutableStateImpl
import app.anilist.Language
import textutil.StringConcat
import app.ui.actions.ToggleSettingLambda
import ui.Alignments
import ui.EmptyModifier
import ui.Modifier
import app.ui.util.UiHelpers

/**
 * Every branch casts its slots without checks, so building an instance whose caseId does not match
 * the types in the slots throws ClassCastException only when invoke runs.
 */
class ComposeDispatchLambda : Function2<Any?, Any?, Unit> {
    /**
     * Picks the branch in invoke. Values 0 to 11 have their own branch, and every other value,
     * such as the 12 set by the text-and-modifier constructor, falls into the else branch.
     */
    @JvmField
    val caseId: Int
    /**
     * arg0, arg1 and arg2 are untyped slots whose meaning depends on caseId. For example, with
     * caseId 8 arg0 is the PlaybackSource, arg1 the click handler and arg2 the settings snapshot.
     * isRu reaches every branch.
     */
    @JvmField
    val arg0: Any?
    @JvmField
    val arg1: Any?
    @JvmField
    val isRu: Boolean
    /**
     * Like the other slots, arg2 may hold null, but a branch that casts it with a non-null cast
     * throws on invoke if it does.
     */
    @JvmField
    val arg2: Any?

    constructor(store: ModelStore, model: MediaRef, isRu: Boolean, status: ModelStatus) {
        this.caseId = 9
        this.arg0 = store
        this.arg1 = model
        this.isRu = isRu
        this.arg2 = status
    }

    /**
     * General form in which the caller supplies caseId, and the values land in arg0, arg1 and arg2
     * in parameter order.
     */
    constructor(arg0: Any?, arg1: Any?, isRu: Boolean, arg2: Any?, mask: Int, caseId: Int) {
        this.caseId = caseId
        this.arg0 = arg0
        this.arg1 = arg1
        this.isRu = isRu
        this.arg2 = arg2
    }

    /**
     * Same slot layout as the general constructor above, only with isRu taken as the second
     * parameter.
     */
    constructor(arg0: Any?, isRu: Boolean, arg1: Any?, arg2: Any?, caseId: Int) {
        this.caseId = caseId
        this.arg0 = arg0
        this.isRu = isRu
        this.arg1 = arg1
        this.arg2 = arg2
    }

    /**
     * Form for branches that hold two functions, such as case 1, which reads arg1 and arg2 as
     * Function0. The Function<*> type of secondAction is narrowed again by the cast inside the
     * branch.
     */
    constructor(arg0: Any?, isRu: Boolean, action: Function0<*>, secondAction: Function<*>, mask: Int, caseId: Int) {
        this.caseId = caseId
        this.arg0 = arg0
        this.isRu = isRu
        this.arg1 = action
        this.arg2 = secondAction
    }

    /**
     * Fixes caseId 12, which has no branch of its own, so invoke runs the else branch. onClick
     * goes into arg1 and modifier into arg2, the reverse of the parameter order, because that is
     * what the else branch reads.
     */
    constructor(text: String, isRu: Boolean, modifier: Modifier, onClick: Function0<*>, mask: Int) {
        this.caseId = 12
        this.arg0 = text
        this.isRu = isRu
        this.arg2 = modifier
        this.arg1 = onClick
    }

    /**
     * Fixes caseId 5, the QualityRow branch, and keeps the parameter order in the slots.
     */
    constructor(item: GenreQuality, originalUrl: String, labels: LabelSet, isRu: Boolean, mask: Int) {
        this.caseId = 5
        this.arg0 = item
        this.arg1 = originalUrl
        this.arg2 = labels
        this.isRu = isRu
    }

    /**
     * Fixes caseId 8. Like the caseId 12 constructor, it puts onClick into arg1 and snapshot into
     * arg2, which is the order the case 8 branch reads.
     */
    constructor(source: PlaybackSource, snapshot: PlaybackSourcesSettingsUiState, isRu: Boolean, onClick: Function0<*>, mask: Int) {
        this.caseId = 8
        this.arg0 = source
        this.arg2 = snapshot
        this.isRu = isRu
        this.arg1 = onClick
    }

    /**
     * Fixes caseId 0. isRu comes first here, and scope, action and extension fill arg0 to arg2.
     */
    constructor(isRu: Boolean, scope: CoroutineScope, action: Function0<*>, extension: MangaExtension, mask: Int) {
        this.caseId = 0
        this.isRu = isRu
        this.arg0 = scope
        this.arg1 = action
        this.arg2 = extension
    }

    /**
     * p2 is read as Int change flags only in cases 2, 9, 10 and 11. All other branches ignore p2
     * and pass a fixed value built by updateChangedFlags.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        // Marks a remembered slot that has not been filled yet. The remember blocks below compare
        // against it by identity to detect the first run.
        val empty = Composer.Empty
        when (caseId) {
            0 -> {
                val scope = arg0 as CoroutineScope
                val action = arg1 as Function0<*>
                val extension = arg2 as MangaExtension
                // The fixed flag value here is 385, and case 7 uses 3073, while the other
                // forwarding branches use 1. None of these values depends on p2.
                ExtensionComposables.ExtensionCatalogList(isRu, scope, action, extension, p1 as ComposerImpl, ComposerKt.updateChangedFlags(385))
            }
            1 -> {
                val entry = arg0 as MenuEntry
                val navigator = arg1 as Function0<*>
                val logic = arg2 as Function0<*>
                MenuKt.MenuItem(entry, navigator, isRu, logic, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
            2 -> {
                val dateMode = arg0 as DateMode
                val viewModel = arg1 as AnimeDetailViewModel
                val languageState = arg2 as MutableStateImpl
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                // shouldExecute gets bit 0 of the flags and whether the low two bits differ from
                // 2. For example, flags 3 give (1, true) and flags 2 give (0, false). When it
                // returns false, the else branch calls skipToGroupEnd instead of emitting
                // anything.
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Taken from the shared language state, not from the isRu field. Both values
                    // go to EditSheetContent as separate arguments.
                    val isRussian = (languageState.value as Language) == Language.RU
                    // Each of the eight handlers below is rebuilt only when viewModel changed or
                    // its slot still holds Empty, so otherwise EditSheetContent receives the same
                    // instances as on the previous run. Within one handler class, the number
                    // passed to the constructor is the only thing that differs between handlers.
                    val changing = composer.changed(viewModel)
                    var rememberedValue = composer.rememberedValue()
                    if (changing || rememberedValue === empty) {
                        rememberedValue = ActionDispatchFunction(viewModel, 10)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    val bookPageLambda = rememberedValue as Function1<*, *>
                    val changing2 = composer.changed(viewModel)
                    var rememberedValue2 = composer.rememberedValue()
                    if (changing2 || rememberedValue2 === empty) {
                        rememberedValue2 = ActionDispatchFunction(viewModel, 11)
                        composer.updateRememberedValue(rememberedValue2)
                    }
                    val addChapterOffline = rememberedValue2 as Function1<*, *>
                    val changing3 = composer.changed(viewModel)
                    var rememberedValue3 = composer.rememberedValue()
                    if (changing3 || rememberedValue3 === empty) {
                        // Unlike its neighbours, this handler is an ActionDispatcher and is cast
                        // to Function0, so it is called with no argument.
                        rememberedValue3 = ActionDispatcher(viewModel, 12)
                        composer.updateRememberedValue(rememberedValue3)
                    }
                    val rawMediaUrl = rememberedValue3 as Function0<*>
                    val changing4 = composer.changed(viewModel)
                    var rememberedValue4 = composer.rememberedValue()
                    if (changing4 || rememberedValue4 === empty) {
                        rememberedValue4 = ActionDispatchFunction(viewModel, 12)
                        composer.updateRememberedValue(rememberedValue4)
                    }
                    val markChapterReadUpTo = rememberedValue4 as Function1<*, *>
                    val changing5 = composer.changed(viewModel)
                    var rememberedValue5 = composer.rememberedValue()
                    if (changing5 || rememberedValue5 === empty) {
                        rememberedValue5 = ActionDispatchFunction(viewModel, 13)
                        composer.updateRememberedValue(rememberedValue5)
                    }
                    val markEpisodeWatchedUpTo = rememberedValue5 as Function1<*, *>
                    val changing6 = composer.changed(viewModel)
                    var rememberedValue6 = composer.rememberedValue()
                    if (changing6 || rememberedValue6 === empty) {
                        rememberedValue6 = ActionDispatchFunction(viewModel, 14)
                        composer.updateRememberedValue(rememberedValue6)
                    }
                    val addExclusion = rememberedValue6 as Function1<*, *>
                    val changing7 = composer.changed(viewModel)
                    var rememberedValue7 = composer.rememberedValue()
                    if (changing7 || rememberedValue7 === empty) {
                        rememberedValue7 = ActionDispatchFunction(viewModel, 15)
                        composer.updateRememberedValue(rememberedValue7)
                    }
                    val addDownloadedEpisodes = rememberedValue7 as Function1<*, *>
                    val changing8 = composer.changed(viewModel)
                    var rememberedValue8 = composer.rememberedValue()
                    if (changing8 || rememberedValue8 === empty) {
                        // The only two-argument handler, cast to Function2.
                        rememberedValue8 = BiActionDispatcher(viewModel, 6)
                        composer.updateRememberedValue(rememberedValue8)
                    }
                    val addComment = rememberedValue8 as Function2<*, *, *>
                    // Handler order must match EditSheetContent's parameters. All handlers are
                    // star-projected function types, so swapping two of them would still compile
                    // but would wire the wrong actions.
                    DetailUiComponents.EditSheetContent(dateMode, isRussian, isRu, bookPageLambda, addChapterOffline,
                        rawMediaUrl, markChapterReadUpTo, markEpisodeWatchedUpTo, addExclusion, addDownloadedEpisodes, addComment, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                val title = arg0 as String
                val onClick = arg1 as Function0<*>
                val onChange = arg2 as Function1<*, *>
                SyncRow.SyncRowContent(title, isRu, onClick, onChange, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
            4 -> {
                val mapping = arg0 as StatusMapping
                val details = arg1 as AnimeDetails
                // Cast to a non-null String, so a null in arg2 throws here.
                val statusFilter = arg2 as String
                ComposeUiComponents.renderStatusRow(mapping, details, isRu, statusFilter, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
            5 -> {
                val item = arg0 as GenreQuality
                val originalUrl = arg1 as String
                val labels = arg2 as LabelSet
                MarkdownLayouts.QualityRow(item, originalUrl, labels, isRu, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
            6 -> {
                val card = arg0 as CardState
                val labels = arg1 as LabelSet
                val onSelect = arg2 as Function1<*, *>
                MarkdownLayouts.CardRow(card, labels, isRu, onSelect, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
            7 -> {
                val language = arg0 as Language
                val onSelect = arg1 as Function0<*>
                val onDismiss = arg2 as Function0<*>
                PlaybackSettings.LanguageOption(language, isRu, onSelect, onDismiss, p1 as ComposerImpl, ComposerKt.updateChangedFlags(3073))
            }
            8 -> {
                val source = arg0 as PlaybackSource
                // Read from arg2 because the case 8 constructor stores the snapshot there, not in
                // arg1.
                val snapshot = arg2 as PlaybackSourcesSettingsUiState
                val onClick = arg1 as Function0<*>
                PlaybackSettings.SourceRow(source, snapshot, isRu, onClick, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
            9 -> {
                val store = arg0 as ModelStore
                val model = arg1 as MediaRef
                val status = arg2 as ModelStatus
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Outer row: padding on an empty modifier, with a start-arranged, vertically
                    // centred row policy. The node setup that follows must finish before any child
                    // is emitted.
                    val rowModifier = Layouts.padding(EmptyModifier, 14f, 10)
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignments.centerVertically, composer, 48)
                    val rowKeyHash = composer.compoundKeyHash.hashCode()
                    val rowLocals = composer.currentCompositionLocalMap()
                    val rowMaterialized = ModifierMaterializer.materialize(rowModifier, composer)
                    val nodeConstructor = ComposeUiNode.Constructor
                    // A node is created when the composer is inserting and reused otherwise. The
                    // setters then apply the measure policy, composition locals, key hash,
                    // initialization and modifier, in that order.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    ComposerKt.set(rowPolicy, setMeasurePolicy, composer)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    ComposerKt.set(rowLocals, setLocals, composer)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    ComposerKt.set(rowKeyHash, setKeyHash, composer)
                    val initializeNode = ComposeUiNode.InitializeNode
                    ComposerKt.initialize(composer, initializeNode)
                    val setModifier = ComposeUiNode.SetModifier
                    ComposerKt.set(rowMaterialized, setModifier, composer)
                    // the layout weight has to be positive
                    if (!(1.0f > 0.0)) {
                        Preconditions.fail("invalid weight; must be greater than zero")
                    }
                    // Weight 1.0 for the text column, the same value the guard above tests.
                    val weightModifier = LayoutWeightElement(1.0f, true)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignments.start, composer, 0)
                    val columnKeyHash = composer.compoundKeyHash.hashCode()
                    val columnLocals = composer.currentCompositionLocalMap()
                    val columnMaterialized = ModifierMaterializer.materialize(weightModifier, composer)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    ComposerKt.set(columnPolicy, setMeasurePolicy, composer)
                    ComposerKt.set(columnLocals, setLocals, composer)
                    // Same key-hash and initialize step as for the row, done here through
                    // NodeUpdater.
                    NodeUpdater.setKeyHash(columnKeyHash, composer, setKeyHash, composer, initializeNode)
                    ComposerKt.set(columnMaterialized, setModifier, composer)
                    // Both the display name and the unit suffix below follow isRu.
                    val name = if (isRu) model.nameRu else model.nameEn
                    // The size is sizeBytes divided by 1E06 and formatted with no decimals. For
                    // example, 1_250_000_000 bytes give 1250.0, which prints as "name · 1250 MB"
                    // in the non-isRu case. The format uses the default locale.
                    val sizeLabel = StringConcat.concat(name, " \u00b7 ",
                        String.format("%.0f", model.sizeBytes / 1E06),
                        if (isRu) " \u041c\u0411" else " MB")
                    val fontFamily = FontFamilies.primary
                    TextKt.Text(sizeLabel, null, 0L, 0L, FontWeight.SemiBold, fontFamily, 0L, null, 0L, 0, false, 0, 0,
                        null, null, composer, 1572864, 0, 261950)
                    // The checks run in order. Downloading appends progress() and a percent sign,
                    // so progress 42 gives "Downloading 42%". Verifying is matched by equality and
                    // Failed by type, and any other status reads as Ready.
                    val statusText = if (status is Downloading) {
                        (if (isRu) "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 " else "Downloading ") + status.progress() + "%"
                    } else if (status == Verifying) {
                        if (isRu) "\u041f\u0440\u043e\u0432\u0435\u0440\u043a\u0430 \u0444\u0430\u0439\u043b\u0430" else "Checking the file"
                    } else if (status is Failed) {
                        if (isRu) "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u043d\u0435 \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0430" else "Download incomplete"
                    } else {
                        if (isRu) "\u0413\u043e\u0442\u043e\u0432\u0430" else "Ready"
                    }
                    // The status line takes its style from the labelSmall typography and its
                    // colour from onSurfaceVariant, both read from composition locals.
                    val statusStyle = (composer.consume(TypographyKt.LocalTypography) as Typography).labelSmall
                    TextKt.Text(statusText, null, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                        0L, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, statusStyle, composer, 0, 0, 130938)
                    // Closes the column node. The action button below becomes the row's next
                    // child, and the end(true) at the bottom closes the row.
                    composer.end(true)
                    // The handler is keyed on the store instance and model.ordinal. It uses or
                    // rather than ||, so both changed calls always run.
                    val changing9 = composer.changed(store) or composer.changedInt(model.ordinal)
                    var rememberedValue9 = composer.rememberedValue()
                    if (changing9 || rememberedValue9 === empty) {
                        rememberedValue9 = DispatchingAction(18, store, model)
                        composer.updateRememberedValue(rememberedValue9)
                    }
                    // The button's content is a composable lambda remembered through
                    // rememberComposableLambda and built from isRu with the id 18.
                    HeaderUtils.ActionButton(rememberedValue9 as Function0<*>, null, false, null, null, null,
                        ComposableLambdas.rememberComposableLambda(2113061074, LocalizedContentLambda(isRu, 18), composer),
                        composer, 805306368, 510)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            10 -> {
                val bundle = arg0 as ByokBundle
                val view = arg1 as View
                val dialogState = arg2 as MutableStateImpl
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    val subtitle = bundle.description
                    val sparkleIcon = R.drawable.ic_ai_sparkle
                    // Keyed only on view, so dialogState is captured when the handler is first
                    // built and again only when view changes.
                    val changing = composer.changed(view)
                    var rememberedValue = composer.rememberedValue()
                    if (changing || rememberedValue === empty) {
                        rememberedValue = ToggleSettingLambda(view, dialogState, 9)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    // The title is the fixed string "AI Connect" whatever isRu is; only the
                    // subtitle comes from the bundle.
                    UiHelpers.SettingsItem("AI Connect", isRu, null, subtitle, null, sparkleIcon, 0L, 0L, false, null, null, true, null,
                        0.0f, null, rememberedValue as Function0<*>, composer, 100663296, 48, 63188)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            11 -> {
                val details = arg0 as AnimeDetails
                val view = arg1 as View
                val context = arg2 as Context
                val composer = p1 as ComposerImpl
                val flags = p2 as Int
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    val donateTitle = details.donateTitle
                    val donateDesc = details.donateDescription
                    val donateIcon = R.drawable.hugeicon_donate
                    // Rebuilt when either view or context changes. The or evaluates both changed
                    // calls every time.
                    val changing = composer.changed(view) or composer.changed(context)
                    var rememberedValue = composer.rememberedValue()
                    if (changing || rememberedValue === empty) {
                        rememberedValue = DispatchingAction(23, view, context)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    UiHelpers.SettingsItem(donateTitle, isRu, null, donateDesc, null, donateIcon, 0L, 0L, false, null, null, true, null, 0.0f,
                        null, rememberedValue as Function0<*>, composer, 100663296, 48, 63188)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Reached by caseId 12 from the text-and-modifier constructor and by any other id
                // without a branch. The casts assume that constructor's slot layout, with the
                // Modifier in arg2 and the click handler in arg1.
                val item = arg0 as String
                val modifier = arg2 as Modifier
                val onClick = arg1 as Function0<*>
                JsonIds.IdRow(item, isRu, modifier, onClick, p1 as ComposerImpl, ComposerKt.updateChangedFlags(1))
            }
        }
    }
}
