package app.home;

import com.example.myapplication.data.models.AnimeUpdate;

import java.util.HashSet;
import java.util.List;

import lists.ListUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Kind 0 adds the ids of the emitted updates to the selection; any other value stores the emitted
 * list in the filter state.
 */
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
                // Duplicate ids collapse into a single entry in the set.
                HashSet hashset = new HashSet<>();
                for (AnimeUpdate update : (Iterable<AnimeUpdate>) iterable) {
                    hashset.add(update.id);
                }
                LibraryViewModel.addSelectedKeys(viewModel, hashset);
                return Unit.INSTANCE;
            }
            default: {
                List list = (List) obj;
                MutableStateFlow flow = viewModel.filterState;
                Object value;
                // Compare-and-set retry loop: if another writer changed the state in the meantime,
                // the copy is rebuilt from the newer value so no concurrent update is lost. The
                // list is stored as an immutable copy.
                while (!flow.compareAndSet(value = flow.getValue(),
                        HomeUiState.copy((HomeUiState) value, null, null, false, null, null, null, false, false, ListUtils.immutableCopy(list),
                        null, null, null, false, null, null, null, null, null, false, 1048319))) {}
                return Unit.INSTANCE;
            }
        }
    }
}
