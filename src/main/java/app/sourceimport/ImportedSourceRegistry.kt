package app.sourceimport

import com.example.myapplication.media.source.movieseries.custom.InstalledSource

/** The installed custom sources, kept across launches; each is known by its key. */
interface ImportedSourceRegistry {
    suspend fun getSources(): List<InstalledSource>

    /** Stores [source] (replacing one with the same key), stamped with the install time. */
    suspend fun saveSource(source: InstalledSource): InstalledSource

    suspend fun removeSource(key: String)

    suspend fun setSourceEnabled(key: String, enabled: Boolean)
}

/** The registry as the importer and the custom source know it. */
typealias SourceRegistryEntry = ImportedSourceRegistry
