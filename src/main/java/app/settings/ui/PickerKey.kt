/*
 * Identifies a picker sheet by its key: equal keys make equal values, and toString prints
 * Picker(key=…).
 */
package app.settings.ui

data class PickerKey(
    val key: String,
) : SettingsSheet {
    override fun toString(): String = "Picker(key=$key)"
}
