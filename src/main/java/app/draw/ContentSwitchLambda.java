/*
 * Packs the arguments for one of five composable calls into a single Function2 so that Compose can
 * call it later with a Composer and a changed mask. Each constructor puts its values into the
 * generic slots first to seventh plus flag, and sets a fixed mSwitchingField. invoke switches on
 * that mode, casts the slots back to their real types, forwards them and returns Unit. Mode 0 runs
 * its own skip check and builds remembered callbacks before showing either a support dialog or an
 * update dialog. Modes 1 to 4 forward straight to a filter panel, collection details, a device
 * sheet or a book section.
 */
package app.draw;

import android.content.Context;

import app.anilist.Language;
import app.audiobook.ui.BookComponents;
import app.biometriclock.LambdaDispatcher2;
import cast.CastSource;
import app.cast.NamedItem;
import devices.DeviceComponents;
import app.extensions.ui.AppHelpers;
import app.glass.FrostedAnimator;
import app.home.AnimeComponents;
import app.library.model.AnimeDetails;
import app.manga.reader.ChapterFilterState;
import app.manga.reader.ChapterItemDefaults;
import app.settings.ui.SettingsUiState;
import app.streak.StreakManager;
import app.ui.PlaybackController;
import app.ui.actions.ActionTask;
import app.ui.actions.UpdateComponentsKt;
import app.update.AppUpdater;

import com.example.myapplication.MainActivity;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import androidx.compose.ui.Modifier;

/**
 * Instances do not change after construction. Which slots hold which types depends on
 * mSwitchingField, so a slot must be read only with the cast its mode uses; a wrong cast throws
 * ClassCastException when invoke runs.
 */
public final class ContentSwitchLambda implements Function2 {
    /**
     * Mode selector set by the constructor that was used: 0 is the support-or-update dialog, 1 the
     * filter panel, 2 collection details, 3 the device sheet, and 4, handled by the default
     * branch, the book section.
     */
    public final int mSwitchingField;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * The one boolean argument of every mode. In mode 0 it chooses the support dialog over the
     * update dialog; in the other modes it is passed on as a parameter to the target composable.
     */
    public final boolean flag;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mSwitchingField) {
            case 0:
                List list = (List) this.second;
                StreakManager streakManager = (StreakManager) this.first;
                Context context = (Context) this.third;
                CoroutineScope coroutineScope = (CoroutineScope) this.fourth;
                AppUpdater appUpdater = (AppUpdater) this.fifth;
                State settingsState = (State) this.sixth;
                MutableState mutableState2 = (MutableState) this.seventh;
                Composer composer = (Composer) obj;
                // obj2 is the Compose changed mask for this call. Only mode 0 reads its bits; the
                // other modes discard it after the cast.
                int intValue = (Integer) obj2;
                int i = MainActivity.DEFAULT_VALUE;
                // The body runs unless the low two bits equal 2, the Compose signal that no input
                // changed. Bit 0 is passed as well, so a forced recomposition still runs.
                if (composer.shouldExecute((intValue & 3) != 2, 1 & intValue)) {
                    boolean showSupport = this.flag;
                    // The sentinel that rememberedValue returns for a slot never written, used
                    // below to detect the first composition.
                    Object empty = Composer.Companion.getEmpty();
                    if (showSupport) {
                        // The two branches use different group keys, which keeps their remembered
                        // slots apart. Toggling flag therefore never hands a support-dialog
                        // callback to the update dialog, or the reverse.
                        composer.startReplaceGroup(1837664359);
                        Language language = ((SettingsUiState) settingsState.getValue()).getLanguage();
                        // Each callback is rebuilt only when an object it captures has changed or
                        // its slot is still empty; otherwise the earlier instance is reused, so
                        // SupportDialog sees a stable lambda. The three rememberedValue calls must
                        // stay in this order, because Compose matches remembered slots by
                        // position.
                        boolean changed = composer.changed(streakManager) | composer.changed(context);
                        Object remembered = composer.rememberedValue();
                        if (changed || remembered == empty) {
                            remembered = new LambdaDispatcher2(7, streakManager, context);
                            composer.updateRememberedValue(remembered);
                        }
                        Function0 function0 = (Function0) remembered;
                        // Keyed on all three captured objects, so a new coroutine scope also
                        // produces a new callback.
                        boolean changed2 = composer.changed(coroutineScope) | composer.changed(streakManager) | composer.changed(context);
                        Object remembered2 = composer.rememberedValue();
                        if (changed2 || remembered2 == empty) {
                            remembered2 = new ActionTask(coroutineScope, streakManager, context, 2);
                            composer.updateRememberedValue(remembered2);
                        }
                        Function0 function02 = (Function0) remembered2;
                        boolean changed3 = composer.changed(streakManager);
                        Object remembered3 = composer.rememberedValue();
                        if (changed3 || remembered3 == empty) {
                            // Keyed only on streakManager, the single object this callback
                            // captures; calling it resets the streak manager.
                            remembered3 = new ControllerCloseAction(streakManager, 0);
                            composer.updateRememberedValue(remembered3);
                        }
                        // The final 0 passes an empty changed mask, so SupportDialog compares
                        // every argument itself.
                        AppHelpers.SupportDialog(language, list, function0, function02, (Function0) remembered3, composer, 0);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(1838856371);
                        // The language is read from the settings State during composition, so a
                        // change of language recomposes this scope.
                        Language language2 = ((SettingsUiState) settingsState.getValue()).getLanguage();
                        boolean changed4 = composer.changed(appUpdater);
                        Object remembered4 = composer.rememberedValue();
                        if (changed4 || remembered4 == empty) {
                            // A callback that hides the dialog by writing false to mutableState2
                            // and then asks appUpdater to check for an update. It is rebuilt when
                            // appUpdater changes.
                            remembered4 = new DismissStateAction(appUpdater, mutableState2, 0);
                            composer.updateRememberedValue(remembered4);
                        }
                        // Passes false as the second argument and the remembered dismiss action as
                        // the callback.
                        UpdateComponentsKt.UpdateDialog(language2, false, (Function0) remembered4, composer, 48);
                        composer.endReplaceGroup();
                    }
                } else {
                    // Skipping leaves the group's existing output and remembered values as they
                    // were.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                ChapterFilterState chapterFilterState = (ChapterFilterState) this.second;
                Function1 function1 = (Function1) this.first;
                Function2 function2 = (Function2) this.third;
                Function1 function12 = (Function1) this.fourth;
                Function1 function13 = (Function1) this.fifth;
                Function0 function03 = (Function0) this.sixth;
                Function0 function04 = (Function0) this.seventh;
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                // Modes 1 to 4 do no skip check of their own. They work out a changed mask with
                // updateChangedFlags and leave the decision to the target composable.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                // flag goes second and the first slot third, following the constructor's parameter
                // order rather than the slot names.
                ChapterItemDefaults.filterPanel(chapterFilterState, this.flag, function1, function2, function12, function13, function03, function04, composer2, changedFlags);
                return Unit.INSTANCE;
            case 2:
                List list2 = (List) this.second;
                AnimeDetails animeDetails = (AnimeDetails) this.first;
                Language language3 = (Language) this.third;
                String str = (String) this.fourth;
                FrostedAnimator frostedAnimator = (FrostedAnimator) this.fifth;
                Map map = (Map) this.sixth;
                Function0 function05 = (Function0) this.seventh;
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(12582913);
                // flag is the fourth argument, between the language and the string taken from the
                // fourth slot.
                AnimeComponents.showCollectionDetails(list2, animeDetails, language3, this.flag, str, frostedAnimator, map, function05, composer3, changedFlags2);
                return Unit.INSTANCE;
            case 3:
                PlaybackController playbackController = (PlaybackController) this.first;
                List list3 = (List) this.second;
                CastSource castSource = (CastSource) this.third;
                NamedItem namedItem = (NamedItem) this.fourth;
                Function0 function06 = (Function0) this.fifth;
                Function1 function14 = (Function1) this.sixth;
                Function0 function07 = (Function0) this.seventh;
                Composer composer4 = (Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags3 = RecomposeScopeImplKt.updateChangedFlags(32769);
                // flag sits between the cast source and the named item, as in the matching
                // constructor.
                DeviceComponents.deviceSheet(playbackController, list3, castSource, this.flag, namedItem, function06, function14, function07, composer4, changedFlags3);
                return Unit.INSTANCE;
            // Reached for mode 4, the book section, since no constructor sets a value above 4.
            default:
                String str2 = (String) this.first;
                String str3 = (String) this.third;
                String str4 = (String) this.fourth;
                String str5 = (String) this.fifth;
                List list4 = (List) this.second;
                Modifier modifier2 = (Modifier) this.sixth;
                Function1 function15 = (Function1) this.seventh;
                Composer composer5 = (Composer) obj;
                ((Integer) obj2).getClass();
                int changedFlags4 = RecomposeScopeImplKt.updateChangedFlags(1);
                // The four strings come from first, third, fourth and fifth, while the list sits
                // in second, matching the constructor's assignments.
                BookComponents.drawBookSection(str2, str3, str4, str5, list4, this.flag, modifier2, function15, composer5, changedFlags4);
                return Unit.INSTANCE;
        }
    }

    /**
     * Mode 0 constructor. Slot assignment must match the casts in case 0, for example the list in
     * second and the StreakManager in first.
     */
    public ContentSwitchLambda(boolean z, List list, StreakManager streakManager, Context context, CoroutineScope coroutineScope, AppUpdater appUpdater, State mutableState2, MutableState mutableState22) {
        this.mSwitchingField = 0;
        this.flag = z;
        this.second = list;
        this.first = streakManager;
        this.third = context;
        this.fourth = coroutineScope;
        this.fifth = appUpdater;
        this.sixth = mutableState2;
        this.seventh = mutableState22;
    }

    /**
     * Mode 1: the filter state goes to second and the first callback to first. The trailing int is
     * not stored.
     */
    public ContentSwitchLambda(ChapterFilterState chapterFilterState, boolean z, Function1 function1, Function2 function2, Function1 function12, Function1 function13, Function0 function0, Function0 function02, int i) {
        this.mSwitchingField = 1;
        this.second = chapterFilterState;
        this.flag = z;
        this.first = function1;
        this.third = function2;
        this.fourth = function12;
        this.fifth = function13;
        this.sixth = function0;
        this.seventh = function02;
    }

    /**
     * Mode 2: the list goes to second and the AnimeDetails to first, matching case 2.
     */
    public ContentSwitchLambda(List list, AnimeDetails animeDetails, Language language, boolean z, String str, FrostedAnimator frostedAnimator, Map map, Function0 function0, int i) {
        this.mSwitchingField = 2;
        this.second = list;
        this.first = animeDetails;
        this.third = language;
        this.flag = z;
        this.fourth = str;
        this.fifth = frostedAnimator;
        this.sixth = map;
        this.seventh = function0;
    }

    /**
     * Mode 3: slots follow parameter order except that flag is kept in its own field.
     */
    public ContentSwitchLambda(PlaybackController playbackController, List list, CastSource castSource, boolean z, NamedItem namedItem, Function0 function0, Function1 function1, Function0 function02, int i) {
        this.mSwitchingField = 3;
        this.first = playbackController;
        this.second = list;
        this.third = castSource;
        this.flag = z;
        this.fourth = namedItem;
        this.fifth = function0;
        this.sixth = function1;
        this.seventh = function02;
    }

    /**
     * Mode 4: the list is stored in second although it is the fifth parameter, so the strings fill
     * first, third, fourth and fifth.
     */
    public ContentSwitchLambda(String str, String str2, String str3, String str4, List list, boolean z, Modifier modifier2, Function1 function1, int i) {
        this.mSwitchingField = 4;
        this.first = str;
        this.third = str2;
        this.fourth = str3;
        this.fifth = str4;
        this.second = list;
        this.flag = z;
        this.sixth = modifier2;
        this.seventh = function1;
    }
}
