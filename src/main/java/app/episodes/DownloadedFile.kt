/*
 * Records a downloaded episode source by the path of its file.
 */
package app.episodes

data class Downloaded(val filePath: String) : EpisodeSource
