package app.episodes

/** What the tracking dialog shows: the watch dates ([WatchDates]). */
interface DateMode
