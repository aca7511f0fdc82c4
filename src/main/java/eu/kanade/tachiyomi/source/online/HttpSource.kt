package eu.kanade.tachiyomi.source.online

import eu.kanade.tachiyomi.source.CatalogueSource
import eu.kanade.tachiyomi.source.model.Page

/*
 * Stand-in for the extension library's HTTP source, beside the contract in ../Source.kt: only the
 * member SourceWrapper calls.
 */

/** A source over HTTP; it resolves the image URL of a page that gives only its own URL. */
abstract class HttpSource : CatalogueSource {
    abstract suspend fun getImageUrl(page: Page): String
}
