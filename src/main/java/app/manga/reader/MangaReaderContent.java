package app.manga.reader;

import app.biometriclock.ActionDispatcher;

import com.example.myapplication.audiobooks.data.remote.web.ActionDispatchFunction;
import com.example.myapplication.manga.ui.MangaReaderActivity;

import app.flow.ops.IndexedFlow;

import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;

import kotlinx.coroutines.flow.Flow;

import app.progress.ChapterProgressValue;
import app.progress.ReadingMode;

import references.FunctionReferenceAdapter;

import app.extensions.ui.AppHelpers;

/**
 * Composable content of the manga reader. Kind 0 wraps the reader in the settings theme, any other
 * kind collects the view model state and shows the reader screen.
 */
public final class MangaReaderContent implements Function2 {
    /**
     * Selects the branch in invoke: 0 for the themed wrapper, any other value for the reader
     * screen itself.
     */
    public final int kind;
    public final MangaReaderActivity activity;

    public MangaReaderContent(MangaReaderActivity mangaReaderActivity, int kind) {
        this.kind = kind;
        this.activity = mangaReaderActivity;
    }

    /**
     * Both branches return Unit and take the same composer and changed-flag arguments, so one
     * class can serve as the outer and the inner lambda.
     */
    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int i = this.kind;
        MangaReaderActivity mangaReaderActivity = this.activity;
        switch (i) {
            case 0:
                o1.j0_2 composer = (o1.j0_2) composerObject;
                int intValue = (Integer) changedObject;
                MangaReaderCompanion companion = MangaReaderActivity.Companion;
                // The test uses only the low two bits of the changed flags; when it fails, the
                // branch calls V() and does none of its work.
                if (composer.S(intValue & 1, (intValue & 3) != 2)) {
                    // The inner content is a new instance with kind 1, so the reader screen runs
                    // inside the settings theme section; kind 0 here would nest the wrapper in
                    // itself.
                    AppHelpers.SettingsThemeSection((k5.g_2) ((Lazy) mangaReaderActivity.settingsProvider).getValue(), y1.s_2.d(-412248109, new MangaReaderContent(mangaReaderActivity, 1), composer), composer, 48);
                } else {
                    composer.V();
                }
                return Unit.INSTANCE;
            default:
                o1.j0_2 composer2 = (o1.j0_2) composerObject;
                int intValue2 = (Integer) changedObject;
                MangaReaderCompanion companion2 = MangaReaderActivity.Companion;
                if (composer2.S(intValue2 & 1, (intValue2 & 3) != 2)) {
                    // Each flow is collected as state so that a new value re-runs this branch with
                    // fresh arguments for the screen.
                    o1.c3_2 collectAsState = o1.h_2.e(mangaReaderActivity.getViewModel().uiState, composer2);
                    o1.c3_2 collectAsState2 = o1.h_2.e(mangaReaderActivity.getViewModel().readingMode, composer2);
                    o1.c3_2 collectAsState3 = o1.h_2.e(mangaReaderActivity.getViewModel().readingDirection, composer2);
                    o1.c3_2 collectAsState4 = o1.h_2.e(mangaReaderActivity.getViewModel().translateEnabled, composer2);
                    o1.c3_2 collectAsState5 = o1.h_2.e(mangaReaderActivity.getViewModel().pageTranslations, composer2);
                    Object rememberedValue = composer2.P();
                    o1.d_2 emptyMarker = o1.m.a;
                    // The IndexedFlow is built only while the slot still holds the empty marker,
                    // so later passes reuse the same flow instead of restarting its collection.
                    if (rememberedValue == emptyMarker) {
                        rememberedValue = new IndexedFlow(((k5.g_2) ((Lazy) mangaReaderActivity.settingsProvider).getValue()).getData(), 4);
                        composer2.l0(rememberedValue);
                    }
                    // The stored flow starts at Boolean.FALSE, so the screen gets a defined flag
                    // before the settings data emits.
                    o1.c3_2 collectAsStateWithInitial = o1.h_2.d((Flow) rememberedValue, Boolean.FALSE, null, composer2, 48, 2);
                    ScreenState screenState = (ScreenState) collectAsState.getValue();
                    ReadingMode readingMode = (ReadingMode) collectAsState2.getValue();
                    ChapterProgressValue chapterProgressValue = (ChapterProgressValue) collectAsState3.getValue();
                    boolean booleanValue = ((Boolean) collectAsState4.getValue()).booleanValue();
                    // The chapter list is read directly and not collected, so a change to it alone
                    // does not trigger this branch.
                    List list = mangaReaderActivity.getViewModel().chapters;
                    Map map = (Map) collectAsState5.getValue();
                    boolean booleanValue2 = ((Boolean) collectAsStateWithInitial.getValue()).booleanValue();
                    // Each view model callback is remembered and rebuilt only when the view model changes.
                    ReaderViewModel viewModel = mangaReaderActivity.getViewModel();
                    // The h() result is combined with the empty-marker check, so the reference is
                    // rebuilt when the view model instance differs as well as on the first pass.
                    boolean changed = composer2.h(viewModel);
                    Object rememberedValue2 = composer2.P();
                    if (changed || rememberedValue2 == emptyMarker) {
                        // The name and signature strings must match
                        // ReaderViewModel.onPageChanged(int, Float), or the reference no longer
                        // describes the member it wraps.
                        rememberedValue2 = new FunctionReferenceAdapter(2, viewModel, ReaderViewModel.class, "onPageChanged", "onPageChanged(ILjava/lang/Float;)V", 0, 4);
                        composer2.l0(rememberedValue2);
                    }
                    Function2 function2 = (Function2) ((KFunction) rememberedValue2);
                    ReaderViewModel viewModel2 = mangaReaderActivity.getViewModel();
                    boolean changed2 = composer2.h(viewModel2);
                    Object rememberedValue3 = composer2.P();
                    if (changed2 || rememberedValue3 == emptyMarker) {
                        rememberedValue3 = new FunctionReferenceAdapter(2, viewModel2, ReaderViewModel.class, "setLayout", "setLayout(Lcom/example/myapplication/manga/data/MangaReaderMode;Lcom/example/myapplication/manga/data/PageDirection;)V", 0, 5);
                        composer2.l0(rememberedValue3);
                    }
                    Function2 function22 = (Function2) ((KFunction) rememberedValue3);
                    ReaderViewModel viewModel3 = mangaReaderActivity.getViewModel();
                    boolean changed3 = composer2.h(viewModel3);
                    Object rememberedValue4 = composer2.P();
                    if (changed3 || rememberedValue4 == emptyMarker) {
                        rememberedValue4 = new ActionDispatcher(0, viewModel3, ReaderViewModel.class, "toggleCropBorders", "toggleCropBorders()V", 0, 7);
                        composer2.l0(rememberedValue4);
                    }
                    Function0 function0 = (Function0) ((KFunction) rememberedValue4);
                    ReaderViewModel viewModel4 = mangaReaderActivity.getViewModel();
                    boolean changed4 = composer2.h(viewModel4);
                    Object rememberedValue5 = composer2.P();
                    if (changed4 || rememberedValue5 == emptyMarker) {
                        rememberedValue5 = new ActionDispatchFunction(1, viewModel4, ReaderViewModel.class, "openChapter", "openChapter(Ljava/lang/String;)V", 0, 9);
                        composer2.l0(rememberedValue5);
                    }
                    Function1 function1 = (Function1) ((KFunction) rememberedValue5);
                    ReaderViewModel viewModel5 = mangaReaderActivity.getViewModel();
                    boolean changed5 = composer2.h(viewModel5);
                    Object rememberedValue6 = composer2.P();
                    if (changed5 || rememberedValue6 == emptyMarker) {
                        rememberedValue6 = new ActionDispatcher(0, viewModel5, ReaderViewModel.class, "openPrevious", "openPrevious()V", 0, 8);
                        composer2.l0(rememberedValue6);
                    }
                    Function0 function02 = (Function0) ((KFunction) rememberedValue6);
                    ReaderViewModel viewModel6 = mangaReaderActivity.getViewModel();
                    boolean changed6 = composer2.h(viewModel6);
                    Object rememberedValue7 = composer2.P();
                    if (changed6 || rememberedValue7 == emptyMarker) {
                        rememberedValue7 = new ActionDispatcher(0, viewModel6, ReaderViewModel.class, "openNext", "openNext()V", 0, 9);
                        composer2.l0(rememberedValue7);
                    }
                    Function0 function03 = (Function0) ((KFunction) rememberedValue7);
                    ReaderViewModel viewModel7 = mangaReaderActivity.getViewModel();
                    boolean changed7 = composer2.h(viewModel7);
                    Object rememberedValue8 = composer2.P();
                    if (changed7 || rememberedValue8 == emptyMarker) {
                        rememberedValue8 = new ActionDispatcher(0, viewModel7, ReaderViewModel.class, "load", "load()V", 0, 10);
                        composer2.l0(rememberedValue8);
                    }
                    Function0 function04 = (Function0) ((KFunction) rememberedValue8);
                    // The close action depends on the activity rather than on the view model, so
                    // it is rebuilt when the activity instance changes.
                    boolean changed8 = composer2.h(mangaReaderActivity);
                    Object rememberedValue9 = composer2.P();
                    if (changed8 || rememberedValue9 == emptyMarker) {
                        // Kind 1 of ReaderIntentAction calls finish() on the activity.
                        rememberedValue9 = new ReaderIntentAction(mangaReaderActivity, 1);
                        composer2.l0(rememberedValue9);
                    }
                    // The argument order must match the ReaderScreen parameter list: state values
                    // first, then page, layout, crop, chapter, previous, next, reload and close
                    // callbacks.
                    MotionDefaults.ReaderScreen(screenState, readingMode, chapterProgressValue, booleanValue, list, map, booleanValue2, function2, function22, function0, function1, function02, function03, function04, (Function0) rememberedValue9, composer2, 0);
                } else {
                    composer2.V();
                }
                return Unit.INSTANCE;
        }
    }
}
