/*
 * Renders a footer line by picking a phrase for the language and rating band and filling in the
 * name or count. It rotates through the phrases using an index saved in DataStore per language and
 * band.
 */
package app.stats2

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import app.anilist.Language
import kotlinx.coroutines.flow.first

class StatsFooterLambda(
    private val dependencies: DownloadStore,
    private val statType: Language,
    private val statName: String,
    private val statCount: Int,
    private val averageRating: Double
) {

    suspend fun build(): String {
        val band = when {
            // Bands by average rating: 4.0 gives 02, 6.5 gives 24 and 9.1 gives 45.
            averageRating <= 4.0 -> "02"
            averageRating <= 8.0 -> "24"
            else -> "45"
        }
        val phrases = dependencies.phraseStore.getPhrases(statType, band)
        if (phrases.isEmpty()) return ""
        val indexKey = intPreferencesKey("stats_footer_next_${statType.name}_$band")
        // A stored index of 5 with 3 phrases selects phrase 2 and saves 0 for next time, so calls
        // cycle through the list. The modulo also handles a list that has shrunk.
        val currentIndex = dependencies.settingsDataStore.data.first()[indexKey] ?: 0
        val phrase = phrases[currentIndex % phrases.size]
        val filler = when (phrase.substitutionKind) {
            SubstitutionKind.NAME -> statName
            SubstitutionKind.NUMBER -> statCount.toString()
        }
        val rendered = phrase.template.replace("{_}", filler)
        val nextIndex = (currentIndex + 1) % phrases.size
        dependencies.settingsDataStore.edit { it[indexKey] = nextIndex }
        return rendered
    }
}
