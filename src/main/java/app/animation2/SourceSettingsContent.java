/*
 * Packs three different composable screens into one content function that takes a Composer and an
 * Integer change mask; the constructor used sets the variant. Variants 0 and 1 forward their
 * stored arguments to a calendar view or a recommendations feedback view. Variant 2 builds the
 * playback-source settings panel: a padded column with a header row, then either the server editor
 * for the source being edited or a list of source options, then a coloured status line for the
 * last save outcome, and a bottom spacer. Callbacks given to children are cached in the composer
 * and rebuilt only when their inputs change.
 */
package app.animation2;

import theme.GlassComposables;
import theme.LoadingDefaults;

import app.lambdas.Layouts;

import app.flow.EpisodeSelection;

import node.ComposeLayoutNode;
import node.ComposeNodeEmitter;
import node.ComposeNodeFactories;
import node.ComposeNodeInit;
import node.ComposeScope;
import node.NodeSetter;

import layout.Arrangement;
import layout.Arrangements;
import layout.BoxLayout;
import layout.BoxLayout2;
import layout.MeasurePolicy;
import layout.PaddingKt;
import layout.SizeModifiers;
import layout.TextWeight;

import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.anilist.Language;

import app.compose.lambdas.ColorTokens;
import app.compose.lambdas.LocalContentColor;
import app.compose.lambdas.LocalDensity;
import app.compose.lambdas.Text;
import material.Theme;

import kotlin.Function;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;

import runtime.Composer;
import runtime.ComposerDefaults;
import runtime.ComposerKt;
import runtime.CompositionContext;
import runtime.EmptyMarker;
import runtime.MutableState;
import runtime.MutableState2;

import app.value.Style;

import app.settings.ui.AiConnectViewModel;
import app.settings.ui.ContentSlots;
import app.settings.ui.PlaybackSourceEditorState;
import app.settings.ui.PlaybackSourcesSettingsUiState;
import app.settings.ui.SaveOutcome;
import app.settings.ui.SourceScreensKt;
import app.settings.ui.SourceSetupKt;
import app.settings.ui.ViewModelActionRef;
import app.settings.ui.ViewStateHolder;

import app.episodes2.SourceConfig;

import app.actions.ExtensionsContent;

import app.dispatch.DispatchingAction;

import app.net.body.HeaderUtils;

import app.recommendations.ReadyState;
import app.recommendations.RecommendationsStrings;

import app.helpers.FeedbackFactory;

import calendar.CalendarContentKt;

import composable.ComposableLambdas;

import core.AppContainer;

import ui.Alignment;
import ui.Modifier2;
import ui.ModifierCompanion;

import font.Brush;
import font.FontFamily;
import font.FontWeight;
import font.TextAlign;

import checks.Preconditions;

import text.LocalizedText;

import nodes.NodeHelpers;

import com.example.myapplication.audiobooks.data.remote.web.ActionDispatchFunction;

public final class SourceSettingsContent implements Function2 {
    /**
     * Set by the constructor to 0, 1 or 2 and read by invoke. The generic slots below mean
     * different things for each variant, so each constructor must stay in step with its invoke
     * branch.
     */
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    /**
     * In variant 2 this picks between the escaped string and the English literal wherever text is
     * shown; every variant also forwards it to children.
     */
    public final boolean isRussian;
    /**
     * Typed as plain Function because variants 0 and 1 store a Function1 here, while variant 2
     * stores the close callback, a Function0.
     */
    public final Function callback;
    public final Object sixth;
    public final Object seventh;

    /**
     * Variant 0 stores its arguments in the order CalendarView takes them; the trailing int is
     * ignored.
     */
    public SourceSettingsContent(LocalDate date, List list, CalendarStrings strings, Language language, Locale locale, boolean isRussian, Function1 function1, Function1 function12, Function1 function13, int i) {
        this.variant = 0;
        this.first = date;
        this.second = list;
        this.third = strings;
        this.fourth = language;
        this.fifth = locale;
        this.isRussian = isRussian;
        this.callback = function1;
        this.sixth = function12;
        this.seventh = function13;
    }

    /**
     * Variant 1 stores the episode selection in third and the language in fourth. invoke reads
     * them back in the order FeedbackFactory.show expects, so swapping the fields here breaks both
     * casts.
     */
    public SourceSettingsContent(ReadyState readyState, RecommendationsStrings strings, Language language, EpisodeSelection episodeSelection, boolean isRussian, Function1 function1, Function2 function2, Function1 function12, Function0 function0, int i) {
        this.variant = 1;
        this.first = readyState;
        this.second = strings;
        this.fourth = language;
        this.third = episodeSelection;
        this.isRussian = isRussian;
        this.callback = function1;
        this.fifth = function2;
        this.sixth = function12;
        this.seventh = function0;
    }

    /**
     * In variant 2, sixth is the settings UI state and seventh is the selected-option state that
     * the option rows write to.
     */
    public SourceSettingsContent(PlaybackSourceEditorState editorState, boolean isRussian, AiConnectViewModel aiConnectViewModel, ViewStateHolder viewStateHolder, ContentSlots contentSlots, Function0 function0, Function0 function02, MutableState2 mutableState2, MutableState2 mutableState22) {
        this.variant = 2;
        this.first = editorState;
        this.isRussian = isRussian;
        this.second = aiConnectViewModel;
        this.third = viewStateHolder;
        this.fourth = contentSlots;
        this.fifth = function0;
        this.callback = function02;
        this.sixth = mutableState2;
        this.seventh = mutableState22;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The incoming mask is ignored; the callee receives updateChangedFlags(1).
                int changed = ComposerKt.updateChangedFlags(1);
                CalendarContentKt.CalendarView((LocalDate) this.first, (List) this.second, (CalendarStrings) this.third, (Language) this.fourth, (Locale) this.fifth, this.isRussian, (Function1) this.callback, (Function1) this.sixth, (Function1) this.seventh, composer, changed);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                // Uses a fixed mask of 4097 (bits 0 and 12) in place of the incoming one.
                int changed = ComposerKt.updateChangedFlags(4097);
                FeedbackFactory.show((ReadyState) this.first, (RecommendationsStrings) this.second, (Language) this.fourth, (EpisodeSelection) this.third, this.isRussian, (Function1) this.callback, (Function2) this.fifth, (Function1) this.sixth, (Function0) this.seventh, composer2, changed);
                return Unit.INSTANCE;
            }
            default: {
                PlaybackSourceEditorState editorState = (PlaybackSourceEditorState) this.first;
                AiConnectViewModel aiConnectViewModel = (AiConnectViewModel) this.second;
                ViewStateHolder viewStateHolder = (ViewStateHolder) this.third;
                ContentSlots contentSlots = (ContentSlots) this.fourth;
                Function0 onBack = (Function0) this.fifth;
                Function0 onClose = (Function0) this.callback;
                MutableState uiState = (MutableState2) this.sixth;
                MutableState2 selectedOption = (MutableState2) this.seventh;
                Composer composer3 = (Composer) obj;
                int changedValue = (Integer) obj2;
                // This is false when the low two bits of the mask equal 2, for example a mask of 2
                // or 6. Together with the low bit, it lets the composer skip the whole panel.
                boolean shouldRender = (changedValue & 3) != 2;
                int skipFlag = changedValue & 1;
                ComposeScope applier = composer3.applier;
                if (composer3.shouldRender(skipFlag, shouldRender)) {
                    ModifierCompanion modifier = ModifierCompanion.instance;
                    // The modifier is built inside out: full width, then decorated with the
                    // remembered tint and spring, then padding of 20 and 12, with the default
                    // insets outermost.
                    Modifier2 columnModifier = PaddingKt.insetsPadding(PaddingKt.padding(Layouts.decorate(SizeModifiers.fillWidth(modifier, 1.0f), Layouts.rememberTint(composer3), GlassComposables.rememberSpring(composer3), 10), 20, 12), PaddingKt.defaultInsets);
                    // Children of the column are spaced 14 apart and aligned to the start edge.
                    Arrangement columnPolicy = BoxLayout.columnPolicy(Arrangements.spacedBy(14), Alignment.start, composer3, 6);
                    int keyHash = Long.hashCode(composer3.compoundKeyHash);
                    CompositionContext context = composer3.currentContext();
                    Modifier2 materializedColumn = AppContainer.materialize(columnModifier, composer3);
                    ComposeNodeFactories.companion.getClass();
                    ComposeNodeInit nodeFactory = ComposeLayoutNode.nodeFactory;
                    // The column node is created only while inserting and reused otherwise. The
                    // setters must run after startNode so they target this node, and the node
                    // stays open until the final endGroup(true).
                    composer3.startNode();
                    if (composer3.inserting) {
                        composer3.createNode(nodeFactory);
                    } else {
                        composer3.useNode();
                    }
                    NodeSetter setMeasurePolicy = ComposeLayoutNode.setMeasurePolicy;
                    ComposerKt.set(columnPolicy, setMeasurePolicy, composer3);
                    NodeSetter setLocals = ComposeLayoutNode.setLocals;
                    ComposerKt.set(context, setLocals, composer3);
                    Integer keyHashValue = keyHash;
                    NodeSetter setKeyHash = ComposeLayoutNode.setKeyHash;
                    ComposerKt.set(keyHashValue, setKeyHash, composer3);
                    ComposeNodeEmitter onAttach = ComposeLayoutNode.onAttach;
                    ComposerKt.applyAttach(composer3, onAttach);
                    NodeSetter setModifier = ComposeLayoutNode.setModifier;
                    ComposerKt.set(materializedColumn, setModifier, composer3);
                    // The header row places its children from the start edge and centres them
                    // vertically.
                    MeasurePolicy rowPolicy = BoxLayout2.rowPolicy(Arrangements.start, Alignment.centerVertically, composer3, 48);
                    int rowKeyHash = Long.hashCode(composer3.compoundKeyHash);
                    CompositionContext rowContext = composer3.currentContext();
                    Modifier2 materializedRow = AppContainer.materialize(modifier, composer3);
                    // Second node, nested in the column; the endGroup(true) after the close button
                    // closes it.
                    composer3.startNode();
                    if (composer3.inserting) {
                        composer3.createNode(nodeFactory);
                    } else {
                        composer3.useNode();
                    }
                    ComposerKt.set(rowPolicy, setMeasurePolicy, composer3);
                    ComposerKt.set(rowContext, setLocals, composer3);
                    // One call does both the key-hash set and the attach step that the column
                    // performed separately.
                    NodeHelpers.setKeyHashAndAttach(rowKeyHash, composer3, setKeyHash, composer3, onAttach);
                    ComposerKt.set(materializedRow, setModifier, composer3);
                    boolean isRussian = this.isRussian;
                    // With neither an editor state nor content slots, no back button is drawn and
                    // only an empty group is emitted. The two group keys differ, which keeps the
                    // branches apart across recompositions.
                    if (editorState == null && contentSlots == null) {
                        composer3.startGroup(-151676341);
                        composer3.endGroup(false);
                    } else {
                        composer3.startGroup(-151915630);
                        // The back button calls onBack directly; its icon content is remembered
                        // under a fixed key.
                        HeaderUtils.iconButton(onBack, null, false, null, null, null, ComposableLambdas.rememberLambda(2091999311, new ExtensionsContent(isRussian, 20), composer3), composer3, 805306368, 510);
                        composer3.endGroup(false);
                    }
                    String title;
                    // Content slots supply their own two-language title, chosen by isRussian.
                    // Without slots, a fixed title is used.
                    if (contentSlots != null) {
                        LocalizedText slotTitle = contentSlots.title;
                        title = (String) (isRussian ? slotTitle.russian : slotTitle.english);
                    } else {
                        title = isRussian ? "\u0414\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u0438" : "Additional sources";
                    }
                    // The title style comes from the value provided through
                    // LocalContentColor.local.
                    Style style = ((LocalDensity) composer3.consume(LocalContentColor.local)).titleStyle;
                    Brush brush = LoadingDefaults.fontFamily;
                    FontWeight fontWeight = FontWeight.strong;
                    if (!(1.0f > 0.0)) {
                        Preconditions.fail("invalid weight; must be greater than zero");
                    }
                    TextWeight weight = new TextWeight(1.0f, true);
                    FontFamily fontFamily = TextAlign.defaultFamily;
                    Text.render(title, weight, 0L, 0L, fontWeight, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, style, composer3, 1572864, 0, 130876);
                    // The close action is rebuilt only when the view model or the onClose instance
                    // has changed, or when nothing has been cached yet. Otherwise the cached
                    // DispatchingAction is reused, so the button does not get a new callback on
                    // every pass.
                    boolean closeChanged = composer3.changed(aiConnectViewModel) | composer3.changedInstance(onClose);
                    Object closeAction = composer3.rememberedValue();
                    EmptyMarker empty = ComposerDefaults.empty;
                    if (closeChanged || closeAction == empty) {
                        closeAction = new DispatchingAction(19, aiConnectViewModel, onClose);
                        composer3.updateRememberedValue(closeAction);
                    }
                    HeaderUtils.iconButton((Function0) closeAction, null, false, null, null, null, ComposableLambdas.rememberLambda(1576018164, new ExtensionsContent(isRussian, 22), composer3), composer3, 805306368, 510);
                    // Closes the header row node.
                    composer3.endGroup(true);
                    if (editorState != null) {
                        composer3.startGroup(1856897170);
                        // find the saved source of the same kind as the one being edited
                        Iterator iterator = ((PlaybackSourcesSettingsUiState) uiState.getValue()).sources.iterator();
                        Object match;
                        // The do-while advances until a source's kind equals the editor's kind,
                        // and match is null if the list is empty or has no such kind. With kinds
                        // A, B, C and an editor of kind B, the loop stops after two items with
                        // match set to the B source.
                        do {
                            if (!iterator.hasNext()) {
                                match = null;
                                break;
                            }
                            match = iterator.next();
                        } while (((SourceConfig) match).kind != editorState.kind);
                        SourceConfig sourceConfig = (SourceConfig) match;
                        // A missing saved source counts as disabled instead of causing a failure.
                        boolean enabled = sourceConfig != null && sourceConfig.enabled;
                        boolean isTesting = ((PlaybackSourcesSettingsUiState) uiState.getValue()).isTesting;
                        // The next three callbacks depend only on aiConnectViewModel, so each is
                        // rebuilt only when that instance changes or no value has been cached yet.
                        boolean editChanged = composer3.changed(aiConnectViewModel);
                        Object editValue = composer3.rememberedValue();
                        if (editChanged || editValue == empty) {
                            editValue = new ActionDispatchFunction(aiConnectViewModel, 21);
                            composer3.updateRememberedValue(editValue);
                        }
                        // The cached value is cast through KFunction to the function type
                        // serverFields takes; a cached value of another type would fail here with
                        // ClassCastException.
                        Function1 editAction = (Function1) (KFunction) editValue;
                        boolean firstChanged = composer3.changed(aiConnectViewModel);
                        Object firstValue = composer3.rememberedValue();
                        if (firstChanged || firstValue == empty) {
                            firstValue = new ViewModelActionRef(aiConnectViewModel, 0);
                            composer3.updateRememberedValue(firstValue);
                        }
                        Function0 firstAction = (Function0) (KFunction) firstValue;
                        boolean secondChanged = composer3.changed(aiConnectViewModel);
                        Object secondValue = composer3.rememberedValue();
                        if (secondChanged || secondValue == empty) {
                            secondValue = new ViewModelActionRef(aiConnectViewModel, 1);
                            composer3.updateRememberedValue(secondValue);
                        }
                        Function0 secondAction = (Function0) (KFunction) secondValue;
                        // This callback also captures editorState, so it is rebuilt when either
                        // the view model or the editor state changes.
                        boolean editorChanged = composer3.changed(aiConnectViewModel) | composer3.changed(editorState);
                        Object editorAction = composer3.rememberedValue();
                        if (editorChanged || editorAction == empty) {
                            editorAction = new DispatchingAction(20, aiConnectViewModel, editorState);
                            composer3.updateRememberedValue(editorAction);
                        }
                        // Passes the enabled flag from the lookup, the testing flag from UI state,
                        // and the four cached callbacks.
                        SourceScreensKt.serverFields(editorState, enabled, isTesting, isRussian, editAction, firstAction, secondAction, (Function0) editorAction, composer3, 0);
                        composer3.endGroup(false);
                    } else {
                        composer3.startGroup(1857391062);
                        // Without an editor, the review section comes first, followed by either
                        // the built-in source options or the slot's own content.
                        SourceSetupKt.ReviewSection(viewStateHolder, composer3, 8);
                        if (contentSlots == null) {
                            composer3.startGroup(1857457340);
                            String description = isRussian
                                    ? "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435, \u043a\u0430\u043a \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a. \u041f\u0430\u0440\u043e\u043b\u0438 \u0438 \u0442\u043e\u043a\u0435\u043d\u044b \u0445\u0440\u0430\u043d\u044f\u0442\u0441\u044f \u0442\u043e\u043b\u044c\u043a\u043e \u0432 \u0437\u0430\u0448\u0438\u0444\u0440\u043e\u0432\u0430\u043d\u043d\u043e\u043c \u0445\u0440\u0430\u043d\u0438\u043b\u0438\u0449\u0435 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0430."
                                    : "Pick how to connect a source. Passwords and tokens stay in encrypted device storage.";
                            Text.render(description, null, ((ColorTokens) composer3.consume(Theme.local)).mutedText, 0L, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 262010);
                            // One option row per built-in entry. Each row's select action captures
                            // its entry and the selectedOption state, and it is rebuilt when
                            // either of them changes.
                            for (ContentSlots entry : (List<ContentSlots>) SourceSetupKt.sourceEntries) {
                                // Every option row is given the full current UI state.
                                PlaybackSourcesSettingsUiState playbackSourcesSettingsUiState = (PlaybackSourcesSettingsUiState) uiState.getValue();
                                boolean entryChanged = composer3.changedInstance(selectedOption) | composer3.changed(entry);
                                Object selectAction = composer3.rememberedValue();
                                if (entryChanged || selectAction == empty) {
                                    selectAction = new DispatchingAction(21, entry, selectedOption);
                                    composer3.updateRememberedValue(selectAction);
                                }
                                SourceScreensKt.optionItem(entry, playbackSourcesSettingsUiState, isRussian, (Function0) selectAction, composer3, 0);
                            }
                            composer3.endGroup(false);
                        } else {
                            composer3.startGroup(1858251808);
                            // Slot content draws itself with the view state holder and a fixed
                            // change mask of 8.
                            contentSlots.action.invoke(viewStateHolder, composer3, Integer.valueOf(8));
                            composer3.endGroup(false);
                        }
                        composer3.endGroup(false);
                    }
                    // A null outcome emits only an empty group whose key is one below the message
                    // group's key, so the composer can tell the two cases apart.
                    SaveOutcome saveOutcome = ((PlaybackSourcesSettingsUiState) uiState.getValue()).message;
                    if (saveOutcome != null) {
                        composer3.startGroup(1858346699);
                        String message;
                        // Maps each of the nine ordinals, 0 to 8, to a fixed message in the chosen
                        // language. An ordinal above 8 throws NoWhenBranchMatchedException, so a
                        // new SaveOutcome constant needs its own case here.
                        switch (saveOutcome.ordinal()) {
                            case 0:
                                message = isRussian ? "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u044b"
                                        : "Settings saved";
                                break;
                            case 1:
                                message = isRussian ? "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u0443\u0434\u0430\u043b\u0435\u043d\u043e"
                                        : "Connection removed";
                                break;
                            case 2:
                                message = isRussian ? "\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435 \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442"
                                        : "Connection works";
                                break;
                            case 3:
                                message = isRussian ? "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0438\u0442\u044c\u0441\u044f"
                                        : "Connection failed";
                                break;
                            case 4:
                                message = isRussian ? "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043d\u043e\u0432\u044b\u0439 \u043f\u0430\u0440\u043e\u043b\u044c \u0438\u043b\u0438 \u0442\u043e\u043a\u0435\u043d \u0434\u043b\u044f \u044d\u0442\u043e\u0433\u043e \u0441\u0435\u0440\u0432\u0435\u0440\u0430"
                                        : "Enter a new password or token for this server";
                                break;
                            case 5:
                                message = isRussian ? "\u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u0430\u0434\u0440\u0435\u0441 \u0438 \u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u044b\u0435 \u043f\u043e\u043b\u044f"
                                        : "Check the address and required fields";
                                break;
                            case 6:
                                message = isRussian ? "\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u0434\u043e\u0431\u0430\u0432\u043b\u0435\u043d"
                                        : "Source added";
                                break;
                            case 7:
                                message = isRussian ? "\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u0443\u0434\u0430\u043b\u0451\u043d"
                                        : "Source removed";
                                break;
                            case 8:
                                message = isRussian ? "\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u043d\u0435 \u0434\u043e\u0431\u0430\u0432\u043b\u0435\u043d"
                                        : "Source was not added";
                                break;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                        long color;
                        // Connection failed, invalid configuration and secret required use the
                        // theme's error colour; every other outcome uses the primary colour. Each
                        // choice opens its own group so the composer keeps the two reads apart.
                        if (saveOutcome == SaveOutcome.CONNECTION_FAILED || saveOutcome == SaveOutcome.INVALID_CONFIGURATION || saveOutcome == SaveOutcome.SECRET_REQUIRED) {
                            composer3.startGroup(906656705);
                            color = ((ColorTokens) composer3.consume(Theme.local)).error;
                        } else {
                            composer3.startGroup(906657891);
                            color = ((ColorTokens) composer3.consume(Theme.local)).primary;
                        }
                        composer3.endGroup(false);
                        Brush brush2 = LoadingDefaults.fontFamily;
                        // The status message is drawn in the chosen colour with the shared default
                        // font family.
                        Text.render(message, null, color, 0L, null, fontFamily, 0L, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 262010);
                        composer3.endGroup(false);
                    } else {
                        composer3.startGroup(1858346698);
                        composer3.endGroup(false);
                    }
                    // An 8-high spacer ends the column, and the endGroup(true) that follows closes
                    // the column node opened at the top.
                    PaddingKt.spacer(SizeModifiers.height(modifier, 8), composer3);
                    composer3.endGroup(true);
                } else {
                    // When skipped, the whole panel keeps what it emitted on the previous pass.
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
