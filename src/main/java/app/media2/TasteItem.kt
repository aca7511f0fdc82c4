/*
 * One TasteDive suggestion; description, wiki link and video id may be absent.
 */
package app.media2

data class TasteItem(
    val name: String,
    val type: String,
    val description: String?,
    val wikiUrl: String?,
    val youtubeId: String?,
)
