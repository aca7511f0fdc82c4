/*
 * Holds one shelf's key, display text, cached books, optional fetch time and a library flag.
 */
package app.audiobook.ui

import com.example.myapplication.audiobooks.data.CachedBook

data class OpenShelf(
    val key: String,
    val title: String,
    val subtitle: String?,
    val books: List<CachedBook>,
    val fetchedAt: Long?,
    val library: Boolean,
)
