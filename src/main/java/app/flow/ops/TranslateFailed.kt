/*
 * Model state carrying a failure message, printed as Failed(message=...).
 */
package app.flow.ops

data class TranslateFailed(val message: String) : ModelState {
    override fun toString(): String = "Failed(message=$message)"
}
