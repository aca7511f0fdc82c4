package app.settings.ui

import app.enrichment.FullEnrichmentPrompt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

class FlowCollectingLambda(
    val owner: LibraryViewModel,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Kinds 0 to 2 suspend collecting their event stream until cancelled (repair progress,
     * enrichment prompt, dubbing outcome); every other kind puts the installed version's name in
     * the transient state and returns.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                owner.repairDbCoordinator.state.collect(StateUpdater(owner, 0))
            }
            1 -> {
                owner.enrichmentCoordinator.progress.map { count -> count?.let { FullEnrichmentPrompt(it) } }.collect(StateUpdater(owner, 1))
            }
            2 -> {
                owner.titleDubbingCoordinator.state.collect(StateUpdater(owner, 2))
            }
            else -> {
                val version = owner.app.packageManager.getPackageInfo(owner.app.packageName, 0).versionName ?: ""
                owner.transientState.update { it.copy(currentVersionDisplay = version) }
                return
            }
        }
        return
    }
}
