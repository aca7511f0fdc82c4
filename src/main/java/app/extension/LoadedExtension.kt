package app.extension

import com.example.myapplication.manga.extensions.InstalledExtension
import eu.kanade.tachiyomi.source.Source

/**
 * Pairs an installed extension with its loaded sources; error is set when loading failed.
 */
data class LoadedExtension(
    val info: InstalledExtension,
    val sources: List<Source>,
    val error: String?,
)
