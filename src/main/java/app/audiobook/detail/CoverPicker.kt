package app.audiobook.detail

/**
 * Defaults describe an empty, idle picker with no query.
 */
data class CoverPicker(
    val items: List<CoverPickerItem> = emptyList(),
    val loading: Boolean = false,
    val saving: Boolean = false,
    val query: String = "",
)
