/*
 * Bundles five display strings into one value with structural equality.
 */
package app.ui.updates

data class NotificationStrings(
    val title: String,
    val clearAll: String,
    val empty: String,
    val emptyHint: String,
    val bell: String
)
