/*
 * Pairs the detected anime updates with a separate list of airing updates.
 */
package app.detection

import com.example.myapplication.data.models.AnimeUpdate

data class DetectResult(val updates: List<AnimeUpdate>, val airing: List<AnimeUpdate>)
