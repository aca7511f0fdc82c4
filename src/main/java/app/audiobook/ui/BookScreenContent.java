package app.audiobook.ui;

import app.animation.ScreenLambda;

import c3.h1;

import callbacks.DismissAction;

import com.example.myapplication.audiobooks.data.CachedBook;
import com.example.myapplication.audiobooks.data.remote.web.ActionDispatchFunction;

import app.util.AppHelpers;

import home.HomeShellState;

import i0.q2_2;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.reflect.KFunction;

import kotlinx.coroutines.CoroutineScope;

import launcher.LaunchAction;

import o1.c3_2;
import o1.e1;
import o1.t1_2;

import refs.ShelfReference;

import screens.BookScreenPopups;

import settings.LoadTask;

import app.splash.MultiActionLambda;

/**
 * Composable body of the books screen: the list, an optional open-shelf panel and the book details
 * overlay, inside one box node.
 */
public final class BookScreenContent implements Function2 {
    public final l2.s_2 $settings;
    public final PlaybackState2 $colors;
    public final ShelfViewModel $navigator;
    public final BooksHomeStrings $state;
    public final boolean $loading;
    public final List $books;
    public final e1 $query;
    public final CoroutineScope $scope;
    public final boolean $isTablet;
    public final f.m $listState;
    public final e1 $loadingState;
    public final c3_2 $currentBook;
    public final c3_2 $favourites;
    public final c3_2 $count;
    public final Map $progressById;
    public final Function4 $onProgress;
    public final e1 $cover$delegate;
    public final e1 $bookmark$delegate;

    public BookScreenContent(l2.s_2 settings, PlaybackState2 colors, ShelfViewModel navigator, BooksHomeStrings state, boolean loading, List books, e1 query, CoroutineScope scope, boolean isTablet, f.m listState, e1 loadingState, e1 currentBook, e1 favourites, e1 count, Map progressById, Function4 onProgress, e1 cover, e1 bookmark) {
        float dockHeight = HomeShellState.DockHeight;
        this.$settings = settings;
        this.$colors = colors;
        this.$navigator = navigator;
        this.$state = state;
        this.$loading = loading;
        this.$books = books;
        this.$query = query;
        this.$scope = scope;
        this.$isTablet = isTablet;
        this.$listState = listState;
        this.$loadingState = loadingState;
        this.$currentBook = currentBook;
        this.$favourites = favourites;
        this.$count = count;
        this.$progressById = progressById;
        this.$onProgress = onProgress;
        this.$cover$delegate = cover;
        this.$bookmark$delegate = bookmark;
    }

    @Override
    public final Object invoke(final Object it, Object changed) {
        float dockHeight = HomeShellState.DockHeight;
        o1.j0_2 composer = (o1.j0_2) it;
        int changedFlags = (Integer) changed;
        // Skips the body only when the changed value is 2 (nothing changed) and the composer
        // allows skipping.
        if (composer.S(changedFlags & 1, (changedFlags & 3) != 2)) {
            e2.o_2 background = c0.p_2.d(q2_2.c, this.$settings, null, 6);
            Object dockSlot = composer.P();
            PlaybackState2 colors = this.$colors;
            o1.d_2 empty = o1.m.a;
            // dockSlot is remembered once and never re-keyed on colors, so later colors instances
            // are not picked up.
            if (dockSlot == empty) {
                dockSlot = new DockSlotItem(colors, 3);
                composer.l0(dockSlot);
            }
            e2.o_2 positioned = c3.j0_2.i(background, (Function1) dockSlot);
            h1 measurePolicy = i0.q_2.d(e2.b_2.a, false);
            int hashCode = Long.hashCode(composer.T);
            t1_2 locals = composer.l();
            e2.o_2 materialized = ko.c_2.H(positioned, composer);
            e3.i_2.d.getClass();
            e3.g_2 nodeFactory = e3.h_2.b;
            composer.e0();
            if (composer.S) {
                composer.k(nodeFactory);
            } else {
                composer.o0();
            }
            o1.h_2.z(measurePolicy, e3.h_2.f, composer);
            o1.h_2.z(locals, e3.h_2.e, composer);
            o1.h_2.z(hashCode, e3.h_2.g, composer);
            o1.h_2.w(composer, e3.h_2.h);
            o1.h_2.z(materialized, e3.h_2.d, composer);
            // The state values are read during composition, so changes to them trigger
            // recomposition of this body.
            List loadingItems = (List) this.$loadingState.getValue();
            long currentId = ((Number) this.$currentBook.getValue()).longValue();
            ShelfViewModel navigator = this.$navigator;
            boolean navigatorChanged = composer.h(navigator);
            Object selectAllRef = composer.P();
            if (navigatorChanged || selectAllRef == empty) {
                selectAllRef = new ShelfReference(navigator, 8);
                composer.l0(selectAllRef);
            }
            KFunction selectAllFunction = (KFunction) selectAllRef;
            Set favourites = (Set) this.$favourites.getValue();
            boolean navigatorChanged2 = composer.h(navigator);
            Object selectRef = composer.P();
            if (navigatorChanged2 || selectRef == empty) {
                selectRef = new ActionDispatchFunction(navigator, 28);
                composer.l0(selectRef);
            }
            KFunction selectFunction = (KFunction) selectRef;
            // hasCount is true only for a strictly positive count; zero or negative hides it.
            boolean hasCount = ((Number) this.$count.getValue()).intValue() > 0;
            Function1 onSelect = (Function1) selectFunction;
            Function2 onSelectAll = (Function2) selectAllFunction;
            e1 query = this.$query;
            boolean queryChanged = composer.f(query);
            CoroutineScope scope = this.$scope;
            boolean scopeChanged = queryChanged | composer.h(scope);
            boolean isTablet = this.$isTablet;
            boolean itemClickInvalid = scopeChanged | composer.g(isTablet);
            Object itemClick = composer.P();
            // The item click lambda is rebuilt when query, scope or isTablet changes.
            if (itemClickInvalid || itemClick == empty) {
                ScreenLambda screenLambda = new ScreenLambda(colors, scope, isTablet, query, 7);
                composer.l0(screenLambda);
                itemClick = screenLambda;
            }
            Function1 onItemClick = (Function1) itemClick;
            f.m listState = this.$listState;
            boolean listStateChanged = composer.h(listState);
            Object refresh = composer.P();
            if (listStateChanged || refresh == empty) {
                refresh = new LaunchAction(listState, 4);
                composer.l0(refresh);
            }
            Function0 onRefresh = (Function0) refresh;
            BooksHomeStrings state = this.$state;
            boolean loading = this.$loading;
            // 1572864 is the fixed changed-flags value passed for this call.
            BookScreenPopups.BookItemList(state, loading, loadingItems, currentId, this.$books, colors, favourites, onSelect, onSelectAll, onItemClick, onRefresh, hasCount, composer, 1572864);
            OpenShelf openShelf = colors.getCurrentState();
            c3_2 cover = this.$cover$delegate;
            // The two group keys differ, so the panel and no-panel branches keep separate slot
            // groups; a null shelf composes an empty group.
            if (openShelf == null) {
                composer.b0(-1508751359);
                composer.p(false);
            } else {
                composer.b0(-1508751358);
                Map progress = this.$progressById;
                boolean progressChanged = composer.h(progress);
                Function4 onProgress = this.$onProgress;
                boolean shelfActionInvalid = progressChanged | composer.f(onProgress) | composer.h(navigator);
                Object shelfAction = composer.P();
                if (shelfActionInvalid || shelfAction == empty) {
                    MultiActionLambda multiAction = new MultiActionLambda(16, progress, onProgress, navigator, cover);
                    composer.l0(multiAction);
                    shelfAction = multiAction;
                }
                Function1 onShelfAction = (Function1) shelfAction;
                boolean loadInvalid = composer.f(query) | composer.h(scope) | composer.g(isTablet);
                Object loadTask = composer.P();
                if (loadInvalid || loadTask == empty) {
                    loadTask = new LoadTask(colors, scope, isTablet, query);
                    composer.l0(loadTask);
                }
                // The panel is composed before the overlay; both are shown only while a shelf is
                // open.
                BookScreenPopups.OpenShelfPanel(openShelf, state, loading, colors, onShelfAction, (Function0) loadTask, composer, 3072);
                BookScreenPopups.OpenShelfOverlay(colors, openShelf, composer, 54);
                composer.p(false);
            }
            CachedBook coverBook = (CachedBook) cover.getValue();
            BookSelection selection = (BookSelection) this.$bookmark$delegate.getValue();
            boolean navigatorChanged3 = composer.h(navigator);
            Object bookClickRef = composer.P();
            if (navigatorChanged3 || bookClickRef == empty) {
                bookClickRef = new ActionDispatchFunction(navigator, 29);
                composer.l0(bookClickRef);
            }
            Function1 onBookClick = (Function1) (KFunction) bookClickRef;
            boolean navigatorChanged4 = composer.h(navigator);
            Object dismiss = composer.P();
            if (navigatorChanged4 || dismiss == empty) {
                // Dismiss is keyed only on navigator; the cover state holder is captured without
                // being a key.
                dismiss = new DismissAction(8, navigator, cover);
                composer.l0(dismiss);
            }
            Function0 onDismiss = (Function0) dismiss;
            CachedBook.Companion companion = CachedBook.Companion;
            // The details overlay is always composed, even with a null cover book; BookDetails has
            // to handle null.
            AppHelpers.BookDetails(coverBook, state, loading, selection, onBookClick, onDismiss, composer, 0);
            // Closes the box node opened above.
            composer.p(true);
        } else {
            composer.V();
        }
        return Unit.INSTANCE;
    }
}
