/*
 * Carries a plain text body as a Verdict, printed as Body(text=…).
 */
package app.limits

data class TextBody(val text: String) : Verdict {
    override fun toString(): String = "Body(text=$text)"
}
