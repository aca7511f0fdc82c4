/*
 * Packages one chat request as a no-argument suspend function that returns the chat's reply, which
 * may be null. The user text passes through unchanged, and the variant picks the system prompt.
 */
package app.audiobook

internal class PromptLambda(
    private val variant: Int,
    private val chat: suspend (user: String, system: String) -> String?,
    private val userText: String,
) : suspend () -> String? {
    /**
     * Variant 0 asks for an official English title and Latin author names. Every other value asks
     * to match a Russian title against an author's works, answering 0 when unsure.
     */
    override suspend fun invoke(): String? = when (variant) {
        0 -> chat(
            /* user = */ userText,
            /* system = */ "You are a book database expert. Given an audiobook title (probably Russian) and its authors, return the OFFICIAL English title of the same literary work, as listed on Goodreads / Open Library, and the authors' names in Latin letters. Do not translate literally. If you are not confident about the title, return an empty string. Respond ONLY with a single JSON object, no prose, no markdown.",
        )

        else -> chat(
            /* user = */ userText,
            /* system = */ "You are a book database expert. You match a Russian book title with the English-titled works of the same author. Match only when you are confident it is the same work (a translation of the same book), otherwise answer 0. Respond ONLY with a single JSON object, no prose.",
        )
    }
}
