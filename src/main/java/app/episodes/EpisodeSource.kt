package app.episodes

/** State of an episode's file: downloading, completed, on the device, or failed. */
interface EpisodeSource
