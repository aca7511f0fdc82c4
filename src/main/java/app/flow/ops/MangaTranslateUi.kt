package app.flow.ops

data class MangaTranslateUi(
    val enabled: Boolean,
    val availability: AiStatus,
    val models: Settings2,
) {
    /**
     * Both the user switch and an available model are required.
     */
    val isActive: Boolean
        get() = enabled && availability is AiAvailable
}
