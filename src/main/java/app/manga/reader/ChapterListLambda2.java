/*
 * Bundles the arguments of one of two composable calls so a composer can run them later as a
 * (composer, flags) function. The constructor used fixes mode, and the same generic fields then
 * hold different types. Mode 0 carries a chapter list, an episode id, a cover map and a state
 * holder, and renders ChapterListUi.chapterList. Mode 1 carries a shelf, strings and playback
 * state, and renders BooksHome.shelfContent. invoke casts each field back according to mode, so
 * every field must hold the type its mode expects.
 */
package app.manga.reader;

import java.util.List;
import java.util.Map;

import books.BooksHome;
import lambdas.SelectionLambda;
import runtime.ComposerDefaults;
import runtime.MutableValue;
import runtime.RuntimeComposer;
import runtime.RuntimeSupport;
import app.audiobook.ui.BooksHomeStrings;
import app.audiobook.ui.OpenShelf;
import app.audiobook.ui.PlaybackState2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ChapterListLambda2 implements Function2 {
    /**
     * 0 for the chapter-list constructor and 1 for the shelf constructor; invoke treats any
     * non-zero value as the shelf case.
     */
    public final int mode;
    /**
     * items, title, extras and state are shared slots. In mode 0 they hold the List, String, Map
     * and MutableValue; in mode 1 they hold the OpenShelf, BooksHomeStrings, PlaybackState2 and
     * Function0.
     */
    public final Object items;
    public final Object title;
    public final Object extras;
    public final boolean enabled;
    public final Function1 onSelect;
    public final Object state;

    public ChapterListLambda2(List chapters, String currentEpisodeId, Map chapterToCover, boolean enabled, Function1 onSelect, MutableValue previousChapterState) {
        this.mode = 0;
        this.items = chapters;
        this.title = currentEpisodeId;
        this.extras = chapterToCover;
        this.enabled = enabled;
        this.onSelect = onSelect;
        this.state = previousChapterState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                {
                    List list = (List) this.items;
                    String str = (String) this.title;
                    Map map = (Map) this.extras;
                    MutableValue mutableValue = (MutableValue) this.state;
                    RuntimeComposer composer = (RuntimeComposer) obj;
                    int changed = (Integer) obj2;
                    // The body runs only when the composer accepts the flags. Bit 0 of changed is
                    // passed, along with whether its two low bits differ from 2; when the composer
                    // declines, skipToGroupEnd keeps the earlier output.
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        Function1 function1 = this.onSelect;
                        boolean selectChanged = composer.changed(function1);
                        Object remembered = composer.rememberedValue();
                        // The selection callback is rebuilt only when onSelect changed or the slot
                        // is still empty on first composition. The state holder is captured when
                        // the callback is created and is not compared as a key.
                        if (selectChanged || remembered == ComposerDefaults.empty) {
                            remembered = new SelectionLambda(function1, mutableValue, 2);
                            composer.updateRememberedValue(remembered);
                        }
                        ChapterListUi.chapterList(list, str, map, this.enabled, (Function1) remembered, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    OpenShelf openShelf = (OpenShelf) this.items;
                    BooksHomeStrings booksHomeStrings = (BooksHomeStrings) this.title;
                    PlaybackState2 playbackState2 = (PlaybackState2) this.extras;
                    Function0 function0 = (Function0) this.state;
                    RuntimeComposer composer = (RuntimeComposer) obj;
                    // This mode has no shouldExecute check, so each call renders the shelf,
                    // passing the flag word 3073 after updateChangedFlags.
                    BooksHome.shelfContent(openShelf, booksHomeStrings, this.enabled, playbackState2, this.onSelect, function0, composer, RuntimeSupport.updateChangedFlags(3073));
                    return Unit.INSTANCE;
                }
        }
    }

    public ChapterListLambda2(OpenShelf list, BooksHomeStrings strings, boolean enabled, PlaybackState2 playback, Function1 onSelect, Function0 onPrimaryAction, int changedFlags) {
        this.mode = 1;
        this.items = list;
        this.title = strings;
        this.enabled = enabled;
        this.extras = playback;
        this.onSelect = onSelect;
        this.state = onPrimaryAction;
    }
}
