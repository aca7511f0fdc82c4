package app.seasons

/** Outcome of syncing a title's seasons: [RefreshedSeasons] or [UpdatedSeasons]. */
sealed interface SeasonsSyncResult
