/*
 * Groups three text values named for the detecting, validating and error statuses.
 */
package app.settings.ui

data class AiConnectStatusStrings(
    val detecting: String,
    val validating: String,
    val error: String,
)
