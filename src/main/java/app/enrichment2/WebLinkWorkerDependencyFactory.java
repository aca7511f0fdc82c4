/*
 * Function0 that yields one of two dependencies, chosen by which constructor built it. After the
 * qualifier constructor, invoke fetches a DataStore from the application container's root scope
 * under that qualifier. After the IndexedEntries constructor, invoke builds a ResultMap from the
 * entries' items. Because kind selects the branch and captured holds the matching argument, the
 * two are always set together in each constructor.
 */
package app.enrichment2;

import com.example.myapplication.domain.enrichment.weblinks.WebLinkEnrichmentWorker;

import common.SparseValueMap;
import app.compat.IndexedItem;
import container.AppContainer;
import di.KoinQualifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import results.ResultMap;
import runtime.IndexedEntries;
import runtime.KeyedValue;
import androidx.datastore.core.DataStore;

public final class WebLinkWorkerDependencyFactory implements Function0 {
    // 0 resolves the settings store, 1 builds a result map from indexed entries
    public final int kind;
    /**
     * Holds a KoinQualifier when kind is 0 and an IndexedEntries when kind is 1; each branch of
     * invoke casts it to the type it expects.
     */
    public final Object captured;

    public WebLinkWorkerDependencyFactory(WebLinkEnrichmentWorker webLinkEnrichmentWorker, KoinQualifier koinQualifier) {
        this.kind = 0;
        this.captured = koinQualifier;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The DataStore class is turned into a KClass because the scope lookup is keyed by
                // Kotlin class plus qualifier.
                KClass kClass = Reflection.factory.getOrCreateKotlinClass(DataStore.class);
                KoinQualifier koinQualifier = (KoinQualifier) this.captured;
                return AppContainer.current().registry.rootScope.get(kClass, koinQualifier, null);
            // Any kind other than 0 lands here; the constructors set only 0 or 1.
            default:
                IndexedEntries indexedEntries = (IndexedEntries) this.captured;
                int size = indexedEntries.items.size();
                // The map is pre-sized to the item count, one slot per item.
                SparseValueMap sparseValueMap = new SparseValueMap(size);
                int size2 = indexedEntries.items.size();
                for (int i = 0; i < size2; i++) {
                    IndexedItem indexedItem = (IndexedItem) indexedEntries.items.get(i);
                    // Each item is stored under its index alone when it has no key, or under a
                    // KeyedValue of index and key otherwise. For example, index 2 without a key
                    // uses Integer 2, while index 2 with key k uses KeyedValue(2, k).
                    ResultMap.putEntry(sparseValueMap, indexedItem.key != null ? new KeyedValue(Integer.valueOf(indexedItem.index), indexedItem.key) : Integer.valueOf(indexedItem.index), indexedItem);
                }
                return new ResultMap(sparseValueMap);
        }
    }

    public WebLinkWorkerDependencyFactory(IndexedEntries indexedEntries) {
        this.kind = 1;
        this.captured = indexedEntries;
    }
}
