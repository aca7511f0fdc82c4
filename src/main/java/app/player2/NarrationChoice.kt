/*
 * The defaults mean still loading, with no options and no message.
 */
package app.player2

data class NarrationChoice(
    val loading: Boolean = true,
    val options: List<Any> = emptyList(),
    val message: String? = null,
)
