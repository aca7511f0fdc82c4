/*
 * Builds the books home screen inside a full-size box with the $settings brush as its background.
 * The box holds the item list from BookScreenPopups.BookItemList, then the shelf panel and overlay
 * only when $colors has a current OpenShelf, and last the AppHelpers.BookDetails sheet for the
 * book held in $cover$delegate. Each callback handed down is remembered in the composer and
 * rebuilt only when a value it captures is reported changed, so children receive the same lambda
 * instances across recompositions. The shelf action and the dismiss callback share
 * $cover$delegate: picking a book with an entry in $progressById stores it there, and dismissing
 * writes null back.
 */
package app.audiobook.ui;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.OnGloballyPositionedModifierKt;
import androidx.compose.ui.node.ComposeUiNode;

import app.library.ContinueItem;

import com.example.myapplication.audiobooks.data.CachedBook;

import app.util.AppHelpers;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import kotlinx.coroutines.CoroutineScope;

import screens.BookScreenPopups;

public final class BookScreenContent implements Function2 {
    public final Brush $settings;
    public final PlaybackState2 $colors;
    public final ShelfViewModel $navigator;
    public final BooksHomeStrings $state;
    public final boolean $loading;
    public final List $books;
    public final MutableState $query;
    public final CoroutineScope $scope;
    public final boolean $isTablet;
    public final ManagedActivityResultLauncher $listState;
    public final State $loadingState;
    public final State $currentBook;
    public final State $favourites;
    public final State $count;
    public final Map $progressById;
    public final Function4 $onProgress;
    /**
     * Book whose details sheet is shown, or null. The shelf action writes it and the dismiss
     * callback clears it.
     */
    public final MutableState $cover$delegate;
    public final State $bookmark$delegate;

    public BookScreenContent(Brush settings, PlaybackState2 colors, ShelfViewModel navigator, BooksHomeStrings state, boolean loading, List books, MutableState query, CoroutineScope scope, boolean isTablet, ManagedActivityResultLauncher listState, State loadingState, State currentBook, State favourites, State count, Map progressById, Function4 onProgress, MutableState cover, State bookmark) {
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
        Composer composer = (Composer) it;
        int changedFlags = (Integer) changed;
        // When (changedFlags & 3) equals 2 and shouldExecute allows skipping, the else branch
        // calls skipToGroupEnd instead of composing the body.
        if (composer.shouldExecute((changedFlags & 3) != 2, changedFlags & 1)) {
            Modifier background = BackgroundKt.background(SizeKt.fillMaxSize(Modifier.Companion, 1f), this.$settings, RectangleShapeKt.getRectangleShape(), 1f);
            Object dockSlot = composer.rememberedValue();
            PlaybackState2 colors = this.$colors;
            Object empty = Composer.Companion.getEmpty();
            // Built on first composition with $colors as it was then; later passes take it from
            // the slot without a change check.
            if (dockSlot == empty) {
                dockSlot = new PlayerLayerAction(colors, 3);
                composer.updateRememberedValue(dockSlot);
            }
            Modifier positioned = OnGloballyPositionedModifierKt.onGloballyPositioned(background, (Function1) dockSlot);
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getTopStart(), false);
            int hashCode = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap locals = composer.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.materializeModifier(composer, positioned);
            Function0 nodeFactory = ComposeUiNode.Companion.getConstructor();
            // Opens the box layout node. On insertion it creates a node from the ComposeUiNode
            // constructor, otherwise it reuses the current one. The four setters then apply the
            // measure policy, composition locals, key hash and modifier, and endNode at the end
            // closes the node.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            JavaCompose.set(measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy(), composer);
            JavaCompose.set(locals, ComposeUiNode.Companion.getSetResolvedCompositionLocals(), composer);
            JavaCompose.set(hashCode, ComposeUiNode.Companion.getSetCompositeKeyHash(), composer);
            JavaCompose.set(materialized, ComposeUiNode.Companion.getSetModifier(), composer);
            List loadingItems = (List) this.$loadingState.getValue();
            long currentId = ((Number) this.$currentBook.getValue()).longValue();
            ShelfViewModel navigator = this.$navigator;
            boolean navigatorChanged = composer.changedInstance(navigator);
            Object selectAllRef = composer.rememberedValue();
            // Rebuilt when the navigator instance changes, so resume goes to the current
            // navigator.
            if (navigatorChanged || selectAllRef == empty) {
                selectAllRef = (Function2) (item, play) -> { navigator.resume((ContinueItem) item, (Boolean) play); return Unit.INSTANCE; };
                composer.updateRememberedValue(selectAllRef);
            }
            Function2 selectAllFunction = (Function2) selectAllRef;
            Set favourites = (Set) this.$favourites.getValue();
            boolean navigatorChanged2 = composer.changedInstance(navigator);
            Object selectRef = composer.rememberedValue();
            if (navigatorChanged2 || selectRef == empty) {
                selectRef = (Function1) shelfId -> { navigator.retry((String) shelfId); return Unit.INSTANCE; };
                composer.updateRememberedValue(selectRef);
            }
            Function1 selectFunction = (Function1) selectRef;
            // True only for a count above zero; zero or a negative count passes false as
            // BookItemList's last list argument.
            boolean hasCount = ((Number) this.$count.getValue()).intValue() > 0;
            Function1 onSelect = (Function1) selectFunction;
            Function2 onSelectAll = (Function2) selectAllFunction;
            MutableState query = this.$query;
            boolean queryChanged = composer.changed(query);
            CoroutineScope scope = this.$scope;
            boolean scopeChanged = queryChanged | composer.changedInstance(scope);
            boolean isTablet = this.$isTablet;
            boolean itemClickInvalid = scopeChanged | composer.changed(isTablet);
            Object itemClick = composer.rememberedValue();
            // Keyed on query, scope and isTablet together; the | chain evaluates every changed
            // call.
            if (itemClickInvalid || itemClick == empty) {
                Function1 screenLambda = shelf -> { ShowcaseAnimator.open(colors, scope, isTablet, query, (OpenShelf) shelf); return Unit.INSTANCE; };
                composer.updateRememberedValue(screenLambda);
                itemClick = screenLambda;
            }
            Function1 onItemClick = (Function1) itemClick;
            ManagedActivityResultLauncher listState = this.$listState;
            boolean listStateChanged = composer.changedInstance(listState);
            Object refresh = composer.rememberedValue();
            if (listStateChanged || refresh == empty) {
                // Launches the activity result launcher with a null input.
                refresh = (Function0) () -> { listState.launch(null); return Unit.INSTANCE; };
                composer.updateRememberedValue(refresh);
            }
            Function0 onRefresh = (Function0) refresh;
            BooksHomeStrings state = this.$state;
            boolean loading = this.$loading;
            BookScreenPopups.BookItemList(state, loading, loadingItems, currentId, this.$books, colors, favourites, onSelect, onSelectAll, onItemClick, onRefresh, hasCount, composer, 1572864, 0);
            OpenShelf openShelf = colors.getCurrentState();
            MutableState cover = this.$cover$delegate;
            // Both branches open a replace group, with keys one apart, so composing with and
            // without an open shelf keeps separate group identities. The null branch's group stays
            // empty.
            if (openShelf == null) {
                composer.startReplaceGroup(-1508751359);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-1508751358);
                Map progress = this.$progressById;
                boolean progressChanged = composer.changedInstance(progress);
                Function4 onProgress = this.$onProgress;
                boolean shelfActionInvalid = progressChanged | composer.changed(onProgress) | composer.changedInstance(navigator);
                Object shelfAction = composer.rememberedValue();
                if (shelfActionInvalid || shelfAction == empty) {
                    // A book of the library (no source page) shows its details here; a catalogue book opens its page.
                    Function1 multiAction = book -> {
                        CachedBook pick = (CachedBook) book;
                        // The lookup key joins source and bookId with a colon, e.g. source "lib"
                        // and id 42 give "lib:42". Only an exact key match takes the first branch;
                        // otherwise onProgress receives source, id, title and cover URL.
                        if (progress.containsKey(pick.getSource() + ":" + pick.getBookId())) {
                            cover.setValue(pick);
                        } else {
                            onProgress.invoke(pick.getSource(), pick.getBookId(), pick.getTitle(), pick.getCoverUrl());
                        }
                        return Unit.INSTANCE;
                    };
                    composer.updateRememberedValue(multiAction);
                    shelfAction = multiAction;
                }
                Function1 onShelfAction = (Function1) shelfAction;
                // Uses the same three keys as the item-click lambda, matching the values close
                // captures besides colors.
                boolean loadInvalid = composer.changed(query) | composer.changedInstance(scope) | composer.changed(isTablet);
                Object loadTask = composer.rememberedValue();
                if (loadInvalid || loadTask == empty) {
                    loadTask = (Function0) () -> { ShowcaseAnimator.close(colors, scope, isTablet, query); return Unit.INSTANCE; };
                    composer.updateRememberedValue(loadTask);
                }
                BookScreenPopups.OpenShelfPanel(openShelf, state, loading, colors, onShelfAction, (Function0) loadTask, composer, 3072);
                BookScreenPopups.OpenShelfOverlay(colors, openShelf, composer, 54);
                composer.endReplaceGroup();
            }
            // May be null. BookDetails is still called on every pass with whatever value cover
            // holds.
            CachedBook coverBook = (CachedBook) cover.getValue();
            BookSelection selection = (BookSelection) this.$bookmark$delegate.getValue();
            boolean navigatorChanged3 = composer.changedInstance(navigator);
            Object bookClickRef = composer.rememberedValue();
            if (navigatorChanged3 || bookClickRef == empty) {
                bookClickRef = (Function1) book -> { navigator.play((CachedBook) book); return Unit.INSTANCE; };
                composer.updateRememberedValue(bookClickRef);
            }
            Function1 onBookClick = (Function1) bookClickRef;
            boolean navigatorChanged4 = composer.changedInstance(navigator);
            Object dismiss = composer.rememberedValue();
            if (navigatorChanged4 || dismiss == empty) {
                // Writing null makes the next composition pass null to BookDetails.
                dismiss = (Function0) () -> { cover.setValue(null); return Unit.INSTANCE; };
                composer.updateRememberedValue(dismiss);
            }
            Function0 onDismiss = (Function0) dismiss;
            CachedBook.Companion companion = CachedBook.Companion;
            AppHelpers.BookDetails(coverBook, state, loading, selection, onBookClick, onDismiss, composer, 0);
            // Closes the box node opened by startReusableNode; the list, the shelf views and the
            // details sheet are all composed inside it.
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
