package app.manga.reader

/** Source picker state: search query, results and whether a search is running. */
internal data class SourcePicker(
  val query: String,
  val results: List<RemoteManga>,
  val searching: Boolean,
) : UiError
