package app.data

import android.content.Context
import com.example.myapplication.domain.enrichment.title.ReleaseObservation
import java.io.File
import kotlinx.serialization.builtins.ListSerializer

/**
 * Persistence store for release observations.
 * Tracks observations with counts, timestamps and change indicators.
 */
class ReleaseObservationStore(context: Context) {
    
    /**
     * The file lives in the app's private files directory and holds one JSON list of observations.
     */
    private val store = JsonFileStore<List<ReleaseObservation>>(
        file = File(context.filesDir, "release_observations.json"),
        serializer = ListSerializer(ReleaseObservation.serializer()),
        tag = "ReleaseObservations"
    )
    
    /**
     * Load all observations grouped by key.
     * Returns a map of key -> list of observations for that key.
     */
    suspend fun loadObservations(): Map<String, List<ReleaseObservation>> {
        // Reload from disk first so that the snapshot reflects what is stored in the file, not
        // stale in-memory state.
        store.load()
        return store.snapshot()
    }
    
    /**
     * Get observations for a specific key.
     * Returns an empty list if no observations exist for that key.
     */
    suspend fun getObservationsByKey(key: String): List<ReleaseObservation> {
        // A key with no stored observations gives an empty list, never null.
        return loadObservations()[key] ?: emptyList()
    }
    
    /**
     * Save a new observation for the given key.
     * Only adds if the count and the timestamp are positive.
     */
    suspend fun saveObservation(
        key: String,
        count: Int,
        observedAtMillis: Long,
        changedSinceLast: Boolean,
    ) {
        // Validate data before adding
        if (count <= 0) return
        // Zero or negative counts and timestamps are dropped silently. No record is written and no
        // error is raised.
        if (observedAtMillis <= 0) return
        
        val newEntry = ReleaseObservation(
            episode = count,
            epochMillis = observedAtMillis,
            changedSinceLast = changedSinceLast
        )
        // This always appends a record; existing entries for the same key are not replaced.
        store.update { entries -> entries + (key to (entries[key].orEmpty() + newEntry)) }
    }
}
