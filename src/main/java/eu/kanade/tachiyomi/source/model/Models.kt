package eu.kanade.tachiyomi.source.model

/* Stand-ins for the extension library's model classes (see eu.kanade.tachiyomi.source.Source). */

/** A manga as a source lists it; [url] is the source's own path to it. */
class SManga {
    var url: String = ""
    var title: String = ""
    var thumbnail_url: String? = null
    var description: String? = null
    var author: String? = null
    var genre: String? = null
}

/** A chapter as a source lists it; a negative [chapter_number] means unknown. */
class SChapter {
    var url: String = ""
    var name: String = ""
    var chapter_number: Float = -1f
    var date_upload: Long = 0L
    var scanlator: String? = null
}

/** One page of a chapter: [url] is the page's address, [imageUrl] its image once known. */
class Page(val index: Int, val url: String = "", var imageUrl: String? = null)

/** One page of search results. */
class MangasPage(val mangas: List<SManga>, val hasNextPage: Boolean)

/** The filters a source offers for its search. */
class FilterList(val list: List<Any> = emptyList())
