/*
 * A catalog shelf's key, with its title and subtitle text.
 */
package app.library

data class CatalogShelf(
    val key: String,
    val title: String,
    val subtitle: String
)
