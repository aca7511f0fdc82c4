/*
 * Defers one of several actions until invoke, chosen by kind. Most kinds call receiver as a
 * Function1 with argument, while the others look up a DataStore in an activity's Koin scope or
 * resolve a ReaderViewModel for the reader activity. receiver and argument are plain Objects, so
 * every branch casts them to what its kind expects, and a mismatched pair fails with
 * ClassCastException only when invoke runs. The callback kinds return Unit; the lookup kinds
 * return whatever Koin supplies.
 */
package app.manga.reader;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.anilist.ApiSearchResult;
import app.audiobook.CoverOption;
import app.enrichment.PosterCandidate;
import app.enrichment.TitleCandidate;
import app.library.AudiobookMarker;
import app.library.model.WatchStatus;
import app.player2.NarrationOption;
import app.restriction.SourceBook;

import com.example.myapplication.data.models.AnimeUpdate;
import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity;
import com.example.myapplication.manga.domain.MangaItem;
import com.example.myapplication.manga.ui.MangaReaderActivity;
import com.example.myapplication.media.ui.StreamPlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;
import org.koin.viewmodel.GetViewModelKt;

import androidx.datastore.core.DataStore;

public final class LazyInjector implements Function0 {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    /**
     * The kind decides how receiver and argument are read later; nothing here checks that they fit
     * it.
     */
    public LazyInjector(int i, Object receiver, Object argument) {
        this.kind = i;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((Function1) this.receiver).invoke((MangaItem) this.argument);
                return Unit.INSTANCE;
            case 1:
                // Asks the activity's scope for the settings DataStore under the stored qualifier.
                // Kinds 3 and default do the same for other activities.
                return AndroidKoinScopeExtKt.getKoinScope((MangaReaderActivity) this.receiver).get(Reflection.getOrCreateKotlinClass(DataStore.class), (Qualifier) this.argument, null);
            case 2:
                // Kind 2 needs a ComponentActivity for its ViewModelStore and default creation
                // extras.
                ComponentActivity receiver = (MangaReaderActivity) this.receiver;
                ReaderIntentAction argument = (ReaderIntentAction) this.argument;
                ViewModelStore viewModelStore = receiver.getViewModelStore();
                CreationExtras defaultViewModelCreationExtras = receiver.getDefaultViewModelCreationExtras();
                Scope scope = AndroidKoinScopeExtKt.getKoinScope(receiver);
                // The ViewModel is resolved against the activity's own store and Koin scope, with
                // argument handed over as the last parameter; the nulls fill the other optional
                // slots.
                return GetViewModelKt.resolveViewModel(Reflection.getOrCreateKotlinClass(ReaderViewModel.class), viewModelStore, null, defaultViewModelCreationExtras, null, scope, argument);
            case 3:
                return AndroidKoinScopeExtKt.getKoinScope((StreamPlayerActivity) this.receiver).get(Reflection.getOrCreateKotlinClass(DataStore.class), (Qualifier) this.argument, null);
            case 4:
                ((Function1) this.receiver).invoke((PosterCandidate) this.argument);
                return Unit.INSTANCE;
            case 5:
                ((Function1) this.receiver).invoke((TitleCandidate) this.argument);
                return Unit.INSTANCE;
            case 6:
                ((Function1) this.receiver).invoke((WatchStatus) this.argument);
                return Unit.INSTANCE;
            case 7:
                ((Function1) this.receiver).invoke((AnimeUpdate) this.argument);
                return Unit.INSTANCE;
            case 8:
                ((Function1) this.receiver).invoke((ApiSearchResult) this.argument);
                return Unit.INSTANCE;
            case 9:
                ((Function1) this.receiver).invoke((AudiobookMarker) this.argument);
                return Unit.INSTANCE;
            case 10:
                ((Function1) this.receiver).invoke((NarrationOption) this.argument);
                return Unit.INSTANCE;
            // The item's class stands nowhere in the tree; it is handed on as it is.
            case 11:
                ((Function1) this.receiver).invoke(this.argument);
                return Unit.INSTANCE;
            case 12:
                ((Function1) this.receiver).invoke((SourceBook) this.argument);
                return Unit.INSTANCE;
            // Kind 13 passes only the cover option's URL, not the option itself.
            case 13:
                ((Function1) this.receiver).invoke(((CoverOption) this.argument).getUrl());
                return Unit.INSTANCE;
            // Every kind outside 0 to 13, negatives included, lands here and needs a
            // DownloadedPlayerActivity receiver and a Qualifier argument.
            default:
                return AndroidKoinScopeExtKt.getKoinScope((DownloadedPlayerActivity) this.receiver).get(Reflection.getOrCreateKotlinClass(DataStore.class), (Qualifier) this.argument, null);
        }
    }
}
