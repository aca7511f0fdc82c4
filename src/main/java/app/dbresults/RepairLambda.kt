/*
 * Wraps one RepairUseCase fill call in a suspend function object so it can be passed around and
 * run later; kind picks the call, and the other fields are passed to it unchanged.
 */
package app.dbresults

import app.anilist.Language
import app.library.model.Anime

/** Runs one of the [RepairUseCase] fill steps for [anime], selected by [kind]. */
class RepairLambda(
    private val kind: Int,
    private val owner: RepairUseCase,
    private val anime: Anime,
    private val source: Language,
    private val logger: RepairLogger,
    private val flag: Boolean,
) : suspend () -> Any? {
    /**
     * Every kind other than 0 or 1, negative values included, runs fillMissingEpisodes.
     */
    override suspend fun invoke() = when (kind) {
        0 -> owner.fillMissingFields(anime, source, logger, flag)
        1 -> owner.fillMissingTags(anime, source, logger, flag)
        else -> owner.fillMissingEpisodes(anime, source, logger, flag)
    }
}
