/*
 * UI state for manga translation, where isActive needs both the enabled flag and an AiAvailable
 * status.
 */
package app.flow.ops

data class MangaTranslateUi(
    val enabled: Boolean,
    val availability: AiStatus,
    val models: ModelState,
) {
    val isActive: Boolean
        get() = enabled && availability is AiStatus.AiAvailable
}
