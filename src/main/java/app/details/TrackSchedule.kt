package app.details

import app.media2.MetadataSource

/** Расписание одного трека: previous/next, признак завершения и номер следующей серии. */
data class TrackSchedule(
    val track: OriginalTitleMode,
    val previous: ReleasePoint?,
    val next: ReleasePoint?,
    val nextEpisode: Int?,
    val finished: Boolean,
    val source: MetadataSource,
)
