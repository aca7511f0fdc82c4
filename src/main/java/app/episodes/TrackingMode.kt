package app.episodes

/** What the title tracking dialog shows, such as [TrackingDateMode]. */
interface TrackingMode
