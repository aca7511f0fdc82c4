/*
 * Cover picker state; the defaults give no options, an empty query, and nothing loading or saving.
 */
package app.audiobook.detail

import app.audiobook.CoverOption

data class CoverPicker(
    val items: List<CoverOption> = emptyList(),
    val loading: Boolean = false,
    val saving: Boolean = false,
    val query: String = "",
)
