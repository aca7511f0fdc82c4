package app.manga.reader

import app.manga.source.MangaSourceResults

/** Source picker state: search query, results and whether a search is running. */
internal data class SourcePicker(
  val query: String,
  val results: List<MangaSourceResults>,
  val searching: Boolean,
) : UiError
