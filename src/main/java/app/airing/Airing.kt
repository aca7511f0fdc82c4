package app.airing

import app.library.model.AiringProgress

/** Whether the title of [progress] still airs: its episode count is unknown or not all its episodes aired yet. */
fun isAiring(progress: AiringProgress): Boolean = progress.totalEpisodes.let { it == null || progress.airedEpisodes < it }
