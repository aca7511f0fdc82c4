package app.library.model

/**
 * Resolved strings for update checks, update notifications and the sync chip.
 */
data class NotificationStrings(
    val updatesTitle: String,
    val updatesChecking: String,
    val updatesUpToDate: String,
    val nottifCheckUpdatesCd: String,
    val nottifNewEpisodesFormat: String,
    val notifChannelName: String,
    val notifChannelDesc: String,
    val notifUpdateTitleFormat: String,
    val notifUpdateBodyFormat: String,
    val notifGroupSummaryFormat: String,
    val notifMangaChannelName: String,
    val notifMangaChannelDesc: String,
    val notifMangaTitleFormat: String,
    val notifMangaBodyFormat: String,
    val notifMangaBodyCountFormat: String,
    val notifMangaGroupSummaryFormat: String,
    val nottifSyncChipSynced: String,
    val nottifSyncChipErrors: String,
    val nottifSyncChipTotal: String,
)
