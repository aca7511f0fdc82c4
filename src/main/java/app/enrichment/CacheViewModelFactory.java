/*
 * Each created view model receives the same scheduler that was passed to this factory's
 * constructor.
 */
package app.enrichment;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Creates ClosingViewModel instances backed by the given scheduler.
 */
public final class CacheViewModelFactory implements ViewModelProvider.Factory {

    public final EnrichmentScheduler cache;

    public CacheViewModelFactory(EnrichmentScheduler cache) {
        this.cache = cache;
    }

    @Override
    public final ViewModel create(Class modelClass) {
        // isAssignableFrom accepts ClosingViewModel itself or a supertype such as ViewModel.class;
        // an unrelated view model class reaches the IllegalArgumentException.
        if (modelClass.isAssignableFrom(ClosingViewModel.class)) {
            return new ClosingViewModel(cache);
        }
        throw new IllegalArgumentException("Failed requirement.");
    }
}
