package app.manga.source

/** Details of a manga that a source gives beyond its search entry; [description] may be null. */
data class MangaItemDetails(val description: String?)
