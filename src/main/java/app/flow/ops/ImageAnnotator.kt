package app.flow.ops

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Finds the text regions of manga pages with the on-device models and has them translated; the
 * translated images of the chapter's pages are published by page index.
 */
class ImageAnnotator(internal val repository: ModelRepository) {

    internal val mutablePageTranslations = MutableStateFlow<Map<Int, File>>(emptyMap())

    /** Translated page images by page index of the chapter being read. */
    val pageTranslations: StateFlow<Map<Int, File>> = mutablePageTranslations.asStateFlow()
}
