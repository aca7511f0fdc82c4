/*
 * An EpisodeAction carrying a text message, printed as Message(text=...).
 */
package app.episodes

data class MessageState(val text: String) : EpisodeAction {
    override fun toString(): String = "Message(text=$text)"
}
