package app.stats

import app.library.model.Anime
import app.stats2.BarChartEntry
import app.stats2.DonutChartData
import app.stats2.TagFrequencySlice

/**
 * The genre bar chart's entries: each genre's mean rating over the titles that carry it, for genres with enough
 * titles (5 up to 50 titles in the library, else 10), best mean first, ties by title count, at most 5.
 * (app/util2/AppContainer.kt's topGenresByScore is the same rule.)
 */
fun barChartEntries(animeList: List<Anime>): List<BarChartEntry> {
    val scoresByGenre = LinkedHashMap<String, MutableList<Float>>()
    for (anime in animeList) {
        for (genre in anime.tags) {
            scoresByGenre.getOrPut(genre) { ArrayList() }.add(anime.rating)
        }
    }
    if (scoresByGenre.isEmpty()) {
        return emptyList()
    }
    val minCount = if (animeList.size <= 50) 5 else 10
    val entries = ArrayList<BarChartEntry>(scoresByGenre.size)
    for ((genre, scores) in scoresByGenre) {
        entries.add(BarChartEntry(genre, scores.map { it.toDouble() }.average(), scores.size))
    }
    return entries.filter { it.titleCount >= minCount }
        .sortedWith(compareByDescending<BarChartEntry> { it.averageRating }.thenByDescending { it.titleCount })
        .take(5)
}

/**
 * The genre donut: the 5 most frequent genres (ties alphabetically), each with its part among these five genres'
 * tags and its share of the titles; null when no title has a genre. (AppContainer's genreDistribution is the same.)
 */
fun donutChartData(animeList: List<Anime>): DonutChartData? {
    val allGenres = ArrayList<String>()
    for (anime in animeList) {
        allGenres.addAll(anime.tags)
    }
    if (allGenres.isEmpty()) {
        return null
    }
    val top = allGenres.groupingBy { it }.eachCount().entries
        .sortedWith(compareByDescending<Map.Entry<String, Int>> { it.value }.thenBy { it.key })
        .take(5)
    var total = 0
    for (entry in top) {
        total += entry.value
    }
    if (total == 0) {
        return null
    }
    val slices = ArrayList<TagFrequencySlice>(top.size)
    for ((genre, count) in top) {
        val countValue = count.toFloat()
        slices.add(TagFrequencySlice(countValue / total, countValue / animeList.size, count, genre))
    }
    return DonutChartData(slices, total, animeList.size)
}
