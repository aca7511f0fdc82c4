/*
 * Builds the manga reader's Compose content in two layers from one class. Kind 0 reads the
 * settings store from the activity's lazy provider and hands it to the settings theme section,
 * whose content is a remembered instance of this same class with kind 1. Kind 1 collects the view
 * model's UI state, reading mode, direction, translate toggle and page translations as Compose
 * state, and remembers the flow from AppHelpers.isRussian. It wraps each view model action in a
 * remembered callback and passes all of it, plus a close callback, to ReaderScreen.
 */
package app.manga.reader;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.datastore.core.DataStore;

import com.example.myapplication.manga.ui.MangaReaderActivity;

import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

import app.progress.ChapterProgressValue;
import app.progress.ReadingMode;

import app.extensions.ui.AppHelpers;

/**
 * Composable content of the manga reader. Kind 0 wraps the reader in the settings theme, any other
 * kind collects the view model state and shows the reader screen.
 */
public final class MangaReaderContent implements Function2 {
    /**
     * Only 0 is special; 1, or any other value, reaches the default branch.
     */
    public final int kind;
    /**
     * Each branch reads settingsProvider and the view model from this activity on every
     * invocation.
     */
    public final MangaReaderActivity activity;

    public MangaReaderContent(MangaReaderActivity mangaReaderActivity, int kind) {
        this.kind = kind;
        this.activity = mangaReaderActivity;
    }

    /**
     * The composer calls this with its Composer and a boxed Integer of changed flags. Both
     * branches return Unit, and both call skipToGroupEnd instead of their body when the composer
     * reports nothing to redo.
     */
    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int i = this.kind;
        MangaReaderActivity mangaReaderActivity = this.activity;
        switch (i) {
            case 0:
                Composer composer = (Composer) composerObject;
                int intValue = (Integer) changedObject;
                MangaReaderActivity.Companion companion = MangaReaderActivity.Companion;
                // The low two bits of the changed flags equal 2 only when the inputs are known
                // unchanged. For example, flags 2 give false as the first argument, so the
                // composer may skip, while flags 0 give true and the body runs; bit 0 goes in as
                // the second argument.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // The inner lambda is remembered under a fixed key, so recomposing this
                    // wrapper reuses the same kind-1 instance instead of creating new content each
                    // time.
                    AppHelpers.SettingsThemeSection((DataStore) ((Lazy) mangaReaderActivity.settingsProvider).getValue(), (Function2) ComposableLambdaKt.rememberComposableLambda(-412248109, true, new MangaReaderContent(mangaReaderActivity, 1), composer, 54), composer, 48);
                } else {
                    // Skips the rest of the current group so the composer keeps its previous
                    // output for it.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerObject;
                int intValue2 = (Integer) changedObject;
                MangaReaderActivity.Companion companion2 = MangaReaderActivity.Companion;
                if (composer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    // Each collectAsState subscribes to its StateFlow. Reading the resulting State
                    // below makes this scope recompose whenever a new value is emitted.
                    State collectAsState = SnapshotStateKt.collectAsState((StateFlow) mangaReaderActivity.getViewModel().uiState, null, composer2, 0, 1);
                    State collectAsState2 = SnapshotStateKt.collectAsState((StateFlow) mangaReaderActivity.getViewModel().readingMode, null, composer2, 0, 1);
                    State collectAsState3 = SnapshotStateKt.collectAsState((StateFlow) mangaReaderActivity.getViewModel().readingDirection, null, composer2, 0, 1);
                    State collectAsState4 = SnapshotStateKt.collectAsState((StateFlow) mangaReaderActivity.getViewModel().translateEnabled, null, composer2, 0, 1);
                    State collectAsState5 = SnapshotStateKt.collectAsState((StateFlow) mangaReaderActivity.getViewModel().pageTranslations, null, composer2, 0, 1);
                    // On the first composition this slot holds the empty marker, so the flow is
                    // created and stored. Later compositions get the stored flow back, so
                    // collection is not restarted on a new flow each time.
                    Object rememberedValue = composer2.rememberedValue();
                    Object emptyMarker = Composer.Companion.getEmpty();
                    if (rememberedValue == emptyMarker) {
                        rememberedValue = AppHelpers.isRussian((DataStore) ((Lazy) mangaReaderActivity.settingsProvider).getValue());
                        composer2.updateRememberedValue(rememberedValue);
                    }
                    // A plain Flow needs an initial value, so Boolean.FALSE is shown until the
                    // flow first emits.
                    State collectAsStateWithInitial = SnapshotStateKt.collectAsState((Flow) rememberedValue, Boolean.FALSE, null, composer2, 48, 2);
                    ScreenState screenState = (ScreenState) collectAsState.getValue();
                    ReadingMode readingMode = (ReadingMode) collectAsState2.getValue();
                    ChapterProgressValue chapterProgressValue = (ChapterProgressValue) collectAsState3.getValue();
                    boolean booleanValue = ((Boolean) collectAsState4.getValue()).booleanValue();
                    // The chapter list is read from the view model field directly rather than
                    // collected.
                    List list = mangaReaderActivity.getViewModel().chapters;
                    Map map = (Map) collectAsState5.getValue();
                    boolean booleanValue2 = ((Boolean) collectAsStateWithInitial.getValue()).booleanValue();
                    // Each view model callback is remembered and rebuilt only when the view model changes.
                    ReaderViewModel viewModel = mangaReaderActivity.getViewModel();
                    // changedInstance compares by identity with the instance recorded at the
                    // previous composition, so a different view model object rebuilds the lambda.
                    boolean changed = composer2.changedInstance(viewModel);
                    // Slot order matters here. Each rememberedValue call reads the next slot, so
                    // these blocks must run in the same order on every composition; removing or
                    // reordering one would hand later blocks another block's cached value.
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (changed || rememberedValue2 == emptyMarker) {
                        // The lambda casts its arguments to Integer and Float, so ReaderScreen
                        // must call it with values of exactly those types.
                        rememberedValue2 = (Function2) (index, offset) -> { viewModel.onPageChanged((Integer) index, (Float) offset); return Unit.INSTANCE; };
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    Function2 function2 = (Function2) (rememberedValue2);
                    ReaderViewModel viewModel2 = mangaReaderActivity.getViewModel();
                    boolean changed2 = composer2.changedInstance(viewModel2);
                    Object rememberedValue3 = composer2.rememberedValue();
                    if (changed2 || rememberedValue3 == emptyMarker) {
                        rememberedValue3 = (Function2) (mode, direction) -> { viewModel2.setLayout((ReadingMode) mode, (ChapterProgressValue) direction); return Unit.INSTANCE; };
                        composer2.updateRememberedValue(rememberedValue3);
                    }
                    Function2 function22 = (Function2) (rememberedValue3);
                    ReaderViewModel viewModel3 = mangaReaderActivity.getViewModel();
                    boolean changed3 = composer2.changedInstance(viewModel3);
                    Object rememberedValue4 = composer2.rememberedValue();
                    if (changed3 || rememberedValue4 == emptyMarker) {
                        rememberedValue4 = (Function0) () -> { viewModel3.toggleCropBorders(); return Unit.INSTANCE; };
                        composer2.updateRememberedValue(rememberedValue4);
                    }
                    Function0 function0 = (Function0) (rememberedValue4);
                    ReaderViewModel viewModel4 = mangaReaderActivity.getViewModel();
                    boolean changed4 = composer2.changedInstance(viewModel4);
                    Object rememberedValue5 = composer2.rememberedValue();
                    if (changed4 || rememberedValue5 == emptyMarker) {
                        rememberedValue5 = (Function1) key -> { viewModel4.openChapter((String) key); return Unit.INSTANCE; };
                        composer2.updateRememberedValue(rememberedValue5);
                    }
                    Function1 function1 = (Function1) (rememberedValue5);
                    ReaderViewModel viewModel5 = mangaReaderActivity.getViewModel();
                    boolean changed5 = composer2.changedInstance(viewModel5);
                    Object rememberedValue6 = composer2.rememberedValue();
                    if (changed5 || rememberedValue6 == emptyMarker) {
                        rememberedValue6 = (Function0) () -> { viewModel5.openPrevious(); return Unit.INSTANCE; };
                        composer2.updateRememberedValue(rememberedValue6);
                    }
                    Function0 function02 = (Function0) (rememberedValue6);
                    ReaderViewModel viewModel6 = mangaReaderActivity.getViewModel();
                    boolean changed6 = composer2.changedInstance(viewModel6);
                    Object rememberedValue7 = composer2.rememberedValue();
                    if (changed6 || rememberedValue7 == emptyMarker) {
                        rememberedValue7 = (Function0) () -> { viewModel6.openNext(); return Unit.INSTANCE; };
                        composer2.updateRememberedValue(rememberedValue7);
                    }
                    Function0 function03 = (Function0) (rememberedValue7);
                    ReaderViewModel viewModel7 = mangaReaderActivity.getViewModel();
                    boolean changed7 = composer2.changedInstance(viewModel7);
                    Object rememberedValue8 = composer2.rememberedValue();
                    if (changed7 || rememberedValue8 == emptyMarker) {
                        rememberedValue8 = (Function0) () -> { viewModel7.load(); return Unit.INSTANCE; };
                        composer2.updateRememberedValue(rememberedValue8);
                    }
                    Function0 function04 = (Function0) (rememberedValue8);
                    // This callback depends on the activity rather than the view model, so it is
                    // keyed on the activity instance.
                    boolean changed8 = composer2.changedInstance(mangaReaderActivity);
                    Object rememberedValue9 = composer2.rememberedValue();
                    if (changed8 || rememberedValue9 == emptyMarker) {
                        // Kind 1 of ReaderIntentAction calls finish on the activity.
                        rememberedValue9 = new ReaderIntentAction(mangaReaderActivity, 1);
                        composer2.updateRememberedValue(rememberedValue9);
                    }
                    // The argument order must match ReaderScreen: the seven state values come
                    // first, then the eight callbacks, the last of which closes the activity. The
                    // two trailing zeros are the changed flags, so ReaderScreen compares every
                    // argument itself.
                    MotionDefaults.ReaderScreen(screenState, readingMode, chapterProgressValue, booleanValue, list, map, booleanValue2, function2, function22, function0, function1, function02, function03, function04, (Function0) rememberedValue9, composer2, 0, 0);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
