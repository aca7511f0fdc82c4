package app.flow.ops

/** Combines the enabled flag, the AI status and the model state into the reader's UI state.
 */
class StatusCombineLambda : suspend (Boolean, AiStatus, ModelState) -> MangaTranslateUi {
    /**
     * Argument order must match the order of the flows passed to combine.
     */
    override suspend fun invoke(settings: Boolean, keys: AiStatus, models: ModelState): MangaTranslateUi =
        MangaTranslateUi(settings, keys, models)
}
