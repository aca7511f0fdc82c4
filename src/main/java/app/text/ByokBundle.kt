package app.text

/**
 * Strings of the bring-your-own AI key panel (ruByokStrings, enByokStrings), chosen by byokStrings.
 */
data class ByokBundle(
    val title: String,
    val subtitle: String,
    val keyLabel: String,
    val connect: String,
    val getKey: String,
    val note: String,
    val detecting: String,
    val validating: String,
    val errInvalid: String,
    val connected: String,
    val empty: String,
    val remove: String,
    val show: String,
    val hide: String,
    val done: String,
)
