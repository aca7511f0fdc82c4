package app.extension

import com.example.myapplication.manga.extensions.InstalledExtension

/**
 * Pairs an installed extension with its loaded sources; loadError is set when loading failed.
 */
data class LoadedExtension(
    val info: InstalledExtension,
    val sources: List<SourceWrapper>,
    val loadError: String?,
)
