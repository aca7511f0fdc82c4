package app.enrichment

import app.data.LocalDataSource
import app.dbresults.RepairUseCase
import app.helpers.GapUtils

/**
 * Finds every anime with a deficiency the enrichment hub can fill.
 *
 * Field-level gaps come from [RepairUseCase.fieldGapsFor], mapped by [GapUtils]
 * onto the updaters that can supply them and filtered by the per-anime [journal]
 * (a source already tried for these gaps is not offered again). The English and
 * Russian title queues are merged in, so the hub can also offer to overwrite a
 * stored title.
 *
 * Only anime of an eligible media type are checked, and only anime with at
 * least one deficiency are returned.
 */
class GapDetector(
    private val localDataSource: LocalDataSource,
    private val repairUseCase: RepairUseCase,
    private val journal: EnrichmentJournal,
) {
    /**
     * Returns one entry per eligible anime that has any deficiency, in the order of the stored
     * anime list. When no anime is eligible, the title queues are never loaded.
     */
    suspend fun detectGaps(
        now: Long,
    ): List<AnimeGap> {
        val eligible = localDataSource.animeList().filter { GapUtils.isEligible(it.mediaType) }
        if (eligible.isEmpty()) return emptyList()
        // Int.MAX_VALUE takes the whole title queue, so membership checks below see every queued
        // anime and not only a first page.
        val titleQueueEn = buildSet { localDataSource.titlesEn(Int.MAX_VALUE).forEach { add(it.id) } }
        val titleQueueRu = buildSet { localDataSource.titlesRu(Int.MAX_VALUE).forEach { add(it.id) } }
        val out = ArrayList<AnimeGap>()
        for (anime in eligible) {
            val gaps = repairUseCase.fieldGapsFor(anime, now)
            val gapKinds = GapUtils.gapKinds(gaps)
            // An anime whose fields all resolved has nothing the hub could
            // fill with any source — skip the per-anime journal query
            // entirely.
            val tried: Set<DockUpdater> = if (gapKinds.isEmpty()) {
                emptySet()
            } else journal.loadRecentSources(anime.id, now)
            val kinds = LinkedHashSet<DockUpdater>()
            // Sources already tried for these gaps are dropped; untried ones stay.
            kinds += gapKinds - tried.intersect(GapUtils.knownSourcesFor(gaps))
            // Title kinds are added whether or not there are field gaps, so an anime with complete
            // fields can still be offered a title overwrite.
            if (anime.id in titleQueueEn) kinds += DockUpdater.TITLE_EN
            if (anime.id in titleQueueRu) kinds += DockUpdater.TITLE_RU
            if (kinds.isNotEmpty()) out += AnimeGap(anime.id, kinds)
        }
        return out
    }
}
