/*
 * Packs seven composable call sites into one two-argument lambda, where caseIndex picks the branch
 * that invoke runs. The six Object fields hold the captured arguments. Each constructor fills them
 * in its own order, and each branch casts them back using that same mapping, so the field names
 * say nothing about argument order. invoke receives a Composer and an Integer of change flags.
 * Cases 0, 1, 2, 3 and 5 call a composable again with the captured values and a fixed mask. Case 4
 * and the default branch first ask the composer whether to run, and skip the group if not.
 */
package app.splash;

import app.flow.ops.AiUnavailableReason;
import app.flow.ops.ChapterTranslationController;
import app.flow.ops.MangaTranslateUi;

import app.draw.LoginScreenKt;

import app.home.LibraryViewModel;

import app.settings.ui.SettingsUiState;
import app.settings.ui.SettingsViewModel;

import app.data.AnimeRowMapper;
import app.helpers.ButtonComposable;
import app.helpers.GapUtils;
import app.compose2.HomeScreenKt;
import app.anilist.Language;
import app.library.model.AnimeDetails;
import app.text.AuthBundle;
import app.manga.reader.ChapterItemDefaults;
import app.manga.reader.MangaReaderViewModel;
import app.ui.compose.EpisodeComposables;
import app.ui.util.UiHelpers;
import app.coroutines.MultiActionLambda;
import app.value.Style;
import extras.ExtraItem;
import keys.Key;
import navigation.NavHostState;
import cards.CardStyle;
import cards.CardStyleOptions;
import ui.Modifier2;
import ui.ModifierCompanion;
import callbacks.Composer;
import callbacks.ComposerDefaults;
import callbacks.ComposerKt;
import callbacks.MutableState;
import callbacks.State;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function6;

import kotlinx.coroutines.CoroutineScope;

public final class ComposeLambda implements Function2 {

    /**
     * Set by the constructors: the generic one copies its last int, and the others hard-code 1, 2,
     * 4 or 6. Any value other than 0 to 5 reaches the default branch.
     */
    public final int caseIndex;
    /**
     * These six slots hold different types depending on caseIndex. If a constructor stores a value
     * that its branch casts to another type, the ClassCastException only appears when invoke runs.
     */
    public final Object second;
    public final Object fourth;
    public final Object third;
    public final Object first;
    public final Object sixth;
    public final Object fifth;

    /**
     * The generic constructor takes caseIndex from i2 and does not store i. str goes to second,
     * obj to fourth, obj2 to first, obj3 to third, obj4 to fifth and obj5 to sixth.
     */
    public ComposeLambda(String str,
                         Object obj,
                         Object obj2,
                         Object obj3,
                         Object obj4,
                         Object obj5,
                         int i,
                         int i2) {
        this.caseIndex = i2;
        this.second = str;
        this.fourth = obj;
        this.first = obj2;
        this.third = obj3;
        this.fifth = obj4;
        this.sixth = obj5;
    }

    /**
     * Fixes case 1 (GenreTagPicker). The trailing int i is not stored.
     */
    public ComposeLambda(AnimeDetails animeDetails,
                         Language language,
                         List list,
                         String str,
                         Function2 function2,
                         Modifier2 modifier2,
                         int i) {
        this.caseIndex = 1;
        this.fourth = animeDetails;
        this.first = language;
        this.third = list;
        this.second = str;
        this.fifth = function2;
        this.sixth = modifier2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.caseIndex) {
            case 0:
                String str = (String) this.second;
                String str2 = (String) this.fourth;
                String str3 = (String) this.first;
                String str4 = (String) this.third;
                Function0 function0 = (Function0) this.fifth;
                Function0 function02 = (Function0) this.sixth;
                // The cast and getClass only fail if obj2 is not an Integer or is null. The value
                // itself is dropped, and ComposerKt.changedMask(1) supplies the flags instead.
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                AnimeRowMapper.SectionHeader(str, str2, str3, str4, function0, function02, composer, ComposerKt.changedMask(1));
                return Unit.INSTANCE;
            case 1:
                AnimeDetails animeDetails = (AnimeDetails) this.fourth;
                Language language = (Language) this.first;
                List list2 = (List) this.third;
                String str5 = (String) this.second;
                Function2 function2 = (Function2) this.fifth;
                Modifier2 modifier2 = (Modifier2) this.sixth;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                EpisodeComposables.GenreTagPicker(animeDetails, language, list2, str5, function2, modifier2, composer2, ComposerKt.changedMask(1));
                return Unit.INSTANCE;
            case 2:
                AuthBundle authBundle = (AuthBundle) this.second;
                Function0 function03 = (Function0) this.fifth;
                Function0 function04 = (Function0) this.sixth;
                Function2 function22 = (Function2) this.fourth;
                Function1 function1 = (Function1) this.first;
                Function0 function05 = (Function0) this.third;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                LoginScreenKt.LoginScreen(authBundle, function03, function04, function22, function1, function05, composer3, ComposerKt.changedMask(1));
                return Unit.INSTANCE;
            case 3:
                String str6 = (String) this.second;
                String str7 = (String) this.fourth;
                String str8 = (String) this.first;
                Language language2 = (Language) this.third;
                Modifier2 modifier22 = (Modifier2) this.fifth;
                MangaReaderViewModel mangaReaderViewModel = (MangaReaderViewModel) this.sixth;
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).getClass();
                // Case 3 uses a different constant from the other restart branches, so ChapterItem
                // receives its own fixed flag set.
                int changedMask = ComposerKt.changedMask(24577);
                ChapterItemDefaults.ChapterItem(str6, str7, str8, language2, modifier22, mangaReaderViewModel, composer4, changedMask);
                return Unit.INSTANCE;
            case 4:
                NavHostState navHostState = (NavHostState) this.second;
                LibraryViewModel libraryViewModel = (LibraryViewModel) this.fourth;
                SettingsViewModel settingsViewModel = (SettingsViewModel) this.first;
                CardStyle cardStyle = (CardStyle) this.third;
                CardStyleOptions cardStyleOptions = (CardStyleOptions) this.fifth;
                State state = (State) this.sixth;
                Composer composer5 = (Composer) obj;
                // intValue carries the caller's change flags. Both shouldExecute arguments come
                // from its low two bits: for 2, the first is 0 and the second false, and for 3,
                // the first is 1 and the second true.
                int intValue = (Integer) obj2;
                if (composer5.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    ((SettingsUiState) state.getValue()).getClass();
                    // This group is opened with a fixed key and must be closed by endGroup(false)
                    // below. An early return between the two calls would leave the composer's
                    // groups unbalanced.
                    composer5.startReplaceableGroup(-959411117);
                    HomeScreenKt.HomeScreen(navHostState, libraryViewModel, settingsViewModel, cardStyle, cardStyleOptions, composer5, 576);
                    composer5.endGroup(false);
                } else {
                    // When shouldExecute says no, the whole group is skipped and HomeScreen is not
                    // called.
                    composer5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 5:
                String str9 = (String) this.second;
                ExtraItem extraItem = (ExtraItem) this.fourth;
                Key key = (Key) this.first;
                Style style = (Style) this.third;
                Function6 function6 = (Function6) this.fifth;
                Function6 function62 = (Function6) this.sixth;
                Composer composer6 = (Composer) obj;
                ((Integer) obj2).getClass();
                GapUtils.renderSectionWithCount(str9, extraItem, key, style, function6, function62, composer6, ComposerKt.changedMask(1));
                return Unit.INSTANCE;
            default:
                AiUnavailableReason aiUnavailableReason = (AiUnavailableReason) this.second;
                Function0 function07 = (Function0) this.fifth;
                CoroutineScope coroutineScope = (CoroutineScope) this.fourth;
                ChapterTranslationController chapterTranslationController = (ChapterTranslationController) this.first;
                Function0 function08 = (Function0) this.sixth;
                State translateState = (MutableState) this.third;
                Composer composer7 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                // The switch shows as checked only when the translate state is enabled and
                // aiUnavailableReason is null. A non-null reason forces it off even when enabled.
                boolean z = false;
                if (composer7.shouldExecute(intValue2 & 1, (intValue2 & 3) != 2)) {
                    if (((MangaTranslateUi) translateState.getValue()).enabled && aiUnavailableReason == null) {
                        z = true;
                    }
                    // When a reason is present the switch is drawn at alpha 0.4 instead of 1.0,
                    // and it is not checked.
                    float alpha = aiUnavailableReason != null ? 0.4f : 1.0f;
                    Modifier2 switchModifier = ButtonComposable.withAlpha(ModifierCompanion.Companion, alpha);
                    // A null reason is mapped to -1 so it can be compared as an int, and any other
                    // reason compares by its ordinal. The five checks are combined with | rather
                    // than ||, so every one of them runs.
                    boolean changed = composer7.changedInt(aiUnavailableReason == null ? -1 : aiUnavailableReason.ordinal())
                            | composer7.changedInstance(function07)
                            | composer7.changed(coroutineScope)
                            | composer7.changed(chapterTranslationController)
                            | composer7.changedInstance(function08);
                    // Reuse the remembered callback unless one of its inputs changed
                    Object onCheckedChange = composer7.rememberedValue();
                    // ComposerDefaults.Empty is what rememberedValue returns when nothing is
                    // stored yet, so the first composition always builds the callback.
                    if (changed || onCheckedChange == ComposerDefaults.Empty) {
                        // The new callback captures the same five inputs that were checked above,
                        // so storing it with updateRememberedValue keeps the cached lambda in step
                        // with them.
                        onCheckedChange = new MultiActionLambda(aiUnavailableReason, function07, coroutineScope, chapterTranslationController, function08, 11);
                        composer7.updateRememberedValue(onCheckedChange);
                    }
                    UiHelpers.IosSwitch2(z, switchModifier, 0L, (Function1) onCheckedChange, composer7, 0, 4);
                } else {
                    composer7.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes the default branch (caseIndex 6). The MutableState goes into third, and that branch
     * reads it as the MangaTranslateUi state.
     */
    public ComposeLambda(AiUnavailableReason aiUnavailableReason,
                         Function0 function0,
                         CoroutineScope coroutineScope,
                         ChapterTranslationController chapterTranslationController,
                         Function0 function02,
                         MutableState mutableState) {
        this.caseIndex = 6;
        this.second = aiUnavailableReason;
        this.fifth = function0;
        this.fourth = coroutineScope;
        this.first = chapterTranslationController;
        this.sixth = function02;
        this.third = mutableState;
    }

    /**
     * Fixes case 2 (LoginScreen). The trailing int i is not stored.
     */
    public ComposeLambda(AuthBundle authBundle,
                         Function0 function0,
                         Function0 function02,
                         Function2 function2,
                         Function1 function1,
                         Function0 function03,
                         int i) {
        this.caseIndex = 2;
        this.second = authBundle;
        this.fifth = function0;
        this.sixth = function02;
        this.fourth = function2;
        this.first = function1;
        this.third = function03;
    }

    /**
     * Fixes case 4 (HomeScreen). The MutableState lands in sixth, and case 4 reads it as a State
     * of SettingsUiState.
     */
    public ComposeLambda(NavHostState navHostState,
                         LibraryViewModel libraryViewModel,
                         SettingsViewModel settingsViewModel,
                         CardStyle cardStyle,
                         CardStyleOptions cardStyleOptions,
                         MutableState mutableState) {
        this.caseIndex = 4;
        this.second = navHostState;
        this.fourth = libraryViewModel;
        this.first = settingsViewModel;
        this.third = cardStyle;
        this.fifth = cardStyleOptions;
        this.sixth = mutableState;
    }
}
