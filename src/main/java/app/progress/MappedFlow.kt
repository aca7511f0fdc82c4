/*
 * Adapts a preferences flow into a flow of one snapshot part. Each collect starts a fresh upstream
 * collection through a MappedCollector, so every preferences emission yields one value.
 */
package app.progress

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.Preferences.Key

class MappedFlow<T>(
    private val upstream: Flow<Preferences>,
    private val repository: ReadingProgressRepository,
    private val key: Key<String>,
    private val kind: Int,
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(MappedCollector(collector, repository, key, kind))
    }
}
