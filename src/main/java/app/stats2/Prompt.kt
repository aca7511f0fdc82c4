/*
 * Holds the system text and the user text of a prompt.
 */
package app.stats2

data class Prompt(
    val system: String,
    val user: String,
)
