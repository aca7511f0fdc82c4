/*
 * Receives values from a Kotlin flow and pushes them into a LibraryViewModel, with kind choosing
 * how. Kind 0 takes a list of AnimeUpdate entries, gathers their ids into a set and hands the set
 * to addSelectedKeys. Any other kind writes the emitted list into the view model's filter state
 * flow. Both branches finish without suspending and return Unit.
 */
package app.home;

import com.example.myapplication.data.models.AnimeUpdate;

import java.util.HashSet;
import java.util.List;

import kotlinx.collections.immutable.ExtensionsKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class AnimeUpdateCollector implements FlowCollector {
    public final int kind;
    public final LibraryViewModel viewModel;

    public AnimeUpdateCollector(LibraryViewModel libraryviewmodel, int i) {
        kind = i;
        viewModel = libraryviewmodel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (kind) {
            case 0: {
                Iterable iterable = (List) obj;
                // A HashSet drops repeated ids, so two updates that share an id add one key, and
                // an empty list passes an empty set.
                HashSet hashset = new HashSet<>();
                for (AnimeUpdate update : (Iterable<AnimeUpdate>) iterable) {
                    hashset.add(update.getId());
                }
                viewModel.addSelectedKeys(hashset);
                return Unit.INSTANCE;
            }
            default: {
                List list = (List) obj;
                MutableStateFlow flow = viewModel.getFilterState();
                Object value;
                HomeUiState state;
                // Retries compareAndSet until no other writer has changed the state between the
                // read and the write. Each pass rebuilds a copy from the latest HomeUiState and
                // keeps every field except the ninth copy argument, which becomes toImmutableList
                // of the emitted list. The loop body is empty because the condition does all the
                // work.
                while (!flow.compareAndSet(value = state = (HomeUiState) flow.getValue(),
                        state.copy(state.getSearchQuery(), state.getSortOption(), state.getSortAscending(), state.getFilterTags(), state.getFilterCategory(),
                        state.getLibraryFilter(), state.isGenreFilterVisible(), state.isCheckingUpdates(), ExtensionsKt.toImmutableList(list),
                        state.getStatsAnimeList(), state.getStatsFooterPhrase(), state.isListLoaded(), state.getApiSearchResults(), state.getApiSearchLoading(),
                        state.getApiSearchError(), state.getAddingFromApiId(), state.getOptimisticallyAddedKeys(), state.getLibraryMediaTypeFilter(),
                        state.getSearchMediaTypeFilter(), state.getSearchBooks()))) {}
                return Unit.INSTANCE;
            }
        }
    }
}
