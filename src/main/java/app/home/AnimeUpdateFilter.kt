/*
 * Filters or reorders a list against a set of ids, with variant choosing the rule and the cast of
 * each element.
 */
package app.home

import app.library.model.Anime
import com.example.myapplication.data.models.AnimeUpdate

class AnimeUpdateFilter(
    val variant: Int,
    val mangaList: List<Any>,
    val filter: Set<Any>
) {
    suspend operator fun invoke(): List<Any> =
        when (variant) {
            0 -> mangaList.filter { (it as AnimeUpdate).id !in filter }
            1 -> if (filter.isEmpty()) mangaList else
                mangaList.filter { (it as Anime).id !in filter }
            // The Boolean key is false for ids in the filter, so the stable sort puts them first
            // and keeps the rest in order.
            2 -> if (filter.isEmpty()) mangaList else mangaList.sortedWith(compareBy<Any> { (it as Anime).id !in filter })
            else -> mangaList.filter { (it as Anime).id in filter }
                .sortedByDescending { (it as Anime).dateAdded }
        }
}
