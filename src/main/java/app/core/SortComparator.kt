/*
 * Implements many unrelated orderings in one Comparator, each branch casting both arguments to its
 * own element type, so a given kind must only sort elements of that type or the cast throws
 * ClassCastException. Branches that pass rhs before lhs, or subtract lhs from rhs, sort
 * descending; the rest sort ascending. compareValues puts null before any non-null value, so nulls
 * lead ascending sorts and trail descending ones. Negative kinds and kinds above 28 use the
 * ViewHolderItem ordering.
 */
package app.core

import app.compose.ComposeUtils
import app.data.AudiobookBookmark
import app.data.AudiobookNarration
import app.data.AudiobookVariant
import app.extension.LoadedExtension
import app.flow.ops.ChapterFilter
import app.imaging.ScoredEntry
import app.items.SizedItem
import app.items.ViewHolderItem
import app.library.model.Anime
import app.library.model.GenreDefinition
import app.media2.SubtitleCandidate
import app.scoring.ScoredItem

import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.translate.pipeline.Box
import com.example.myapplication.manga.translate.pipeline.TextRegion

import java.io.File
import java.util.Locale

/**
 * Comparator whose ordering is selected by [kind].
 */
class SortComparator(val kind: Int) : Comparator<Any?> {

    override fun compare(lhs: Any?, rhs: Any?): Int {
        return when (kind) {
            // Kind 0 always throws, whatever the arguments.
            0 -> throw ComposeUtils.newClassCastException(lhs)
            1 -> {
                val name = (lhs as LoadedExtension).info.name
                // Lowercasing with Locale.ROOT makes the order case-insensitive and independent of
                // the device locale.
                val locale = Locale.ROOT
                val lower = name.lowercase(locale)
                val otherLower = (rhs as LoadedExtension).info.name.lowercase(locale)
                compareValues(lower, otherLower)
            }
            2 -> compareValues((rhs as Pair<*, *>).second as Comparable<*>?, (lhs as Pair<*, *>).second as Comparable<*>?)
            3 -> {
                // Descending by score via subtraction: lhs score 7 and rhs score 3 give 3 - 7 =
                // -4, so the 7 comes first.
                val item = lhs as ScoredItem
                (rhs as ScoredItem).score() - item.score()
            }
            4 -> compareValues((lhs as Anime).rating, (rhs as Anime).rating)
            5 -> compareValues((lhs as Anime).episodes, (rhs as Anime).episodes)
            6 -> compareValues((lhs as Anime).title, (rhs as Anime).title)
            7 -> compareValues((rhs as Anime).episodes, (lhs as Anime).episodes)
            8 -> compareValues((rhs as Anime).title, (lhs as Anime).title)
            9 -> compareValues((lhs as GenreDefinition).id, (rhs as GenreDefinition).id)
            // Kinds 10 to 14 all order pairs by their Double second value, highest first, nulls
            // last.
            10 -> compareValues((rhs as Pair<*, *>).second as Double?, (lhs as Pair<*, *>).second as Double?)
            11 -> compareValues((rhs as Pair<*, *>).second as Double?, (lhs as Pair<*, *>).second as Double?)
            12 -> compareValues((rhs as Pair<*, *>).second as Double?, (lhs as Pair<*, *>).second as Double?)
            13 -> compareValues((rhs as Pair<*, *>).second as Double?, (lhs as Pair<*, *>).second as Double?)
            14 -> compareValues((rhs as Pair<*, *>).second as Double?, (lhs as Pair<*, *>).second as Double?)
            15 -> {
                val chapter = lhs as MangaChapter
                // Chapters sort by their language's position in supportedLanguages; a language not
                // in the list gets -1 and sorts before every listed one.
                val languages = ChapterFilter.supportedLanguages
                compareValues(
                    languages.indexOf(chapter.language),
                    languages.indexOf((rhs as MangaChapter).language)
                )
            }
            // Oldest first; File.lastModified returns 0 for a missing file, so such files sort
            // first.
            16 -> compareValues((lhs as File).lastModified(), (rhs as File).lastModified())
            17 -> compareValues((lhs as AudiobookBookmark).bookmarkId, (rhs as AudiobookBookmark).bookmarkId)
            18 -> compareValues((lhs as AudiobookNarration).narrationId, (rhs as AudiobookNarration).narrationId)
            19 -> compareValues((lhs as AudiobookVariant).variantId, (rhs as AudiobookVariant).variantId)
            20 -> compareValues((rhs as ScoredEntry).score, (lhs as ScoredEntry).score)
            21 -> compareValues((lhs as Box).x, (rhs as Box).x)
            22 -> compareValues((lhs as Box).bottom(), (rhs as Box).bottom())
            23 -> compareValues((rhs as Box).bottom(), (lhs as Box).bottom())
            24 -> {
                val region = lhs as TextRegion
                // A region is placed by its bubble box when present, else by its union box; kinds
                // 25 and 26 do the same by bottom edge, ascending and descending.
                val f = (region.bubble ?: region.union()).x
                val otherRegion = rhs as TextRegion
                compareValues(f, (otherRegion.bubble ?: otherRegion.union()).x)
            }
            25 -> {
                val region = lhs as TextRegion
                val f = (region.bubble ?: region.union()).bottom()
                val otherRegion = rhs as TextRegion
                compareValues(f, (otherRegion.bubble ?: otherRegion.union()).bottom())
            }
            26 -> {
                val region = rhs as TextRegion
                val f = (region.bubble ?: region.union()).bottom()
                val otherRegion = lhs as TextRegion
                compareValues(f, (otherRegion.bubble ?: otherRegion.union()).bottom())
            }
            // Booleans order false before true, so with rhs first the trusted candidates come
            // first.
            27 -> compareValues((rhs as SubtitleCandidate).fromTrusted, (lhs as SubtitleCandidate).fromTrusted)
            28 -> {
                val item = lhs as SizedItem
                val other = rhs as SizedItem
                item.size - other.size
            }
            else -> {
                val item = lhs as ViewHolderItem
                val other = rhs as ViewHolderItem
                val recyclerView = item.recyclerView
                var i = 0
                // When exactly one item has a null recyclerView, that item sorts after the other:
                // a null lhs returns 1 here, and a non-null lhs falls through to -1.
                if ((recyclerView == null) != (other.recyclerView == null)) {
                    if (recyclerView == null) {
                        return 1
                    }
                } else {
                    val pinned = item.pinned
                    if (pinned == other.pinned) {
                        // Higher priority first: lhs priority 3 against 5 gives 5 - 3 = 2, so lhs
                        // sorts after.
                        val priorityDiff = other.priority - item.priority
                        if (priorityDiff != 0) {
                            return priorityDiff
                        }
                        // Equal priority falls back to ascending order; equal order as well yields
                        // 0.
                        val orderDiff = item.order - other.order
                        if (orderDiff != 0) {
                            i = orderDiff
                        }
                        return i
                    }
                    // Pinned status differs here, so the pinned item sorts first.
                    if (!pinned) {
                        return 1
                    }
                }
                -1
            }
        }
    }
}
