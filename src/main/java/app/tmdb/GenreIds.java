/*
 * Maps numeric genre ids to display labels, with separate tables for movies and TV. Each value is
 * a list because one TV id can stand for two labels, while every movie id carries exactly one.
 * Both are built with Kotlin mapOf, which keeps insertion order when iterating. Map.get on an
 * absent id returns null rather than an empty list.
 */
package app.tmdb;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class GenreIds {
    /**
     * Nineteen ids, each with a single label. Keys must stay unique, because with mapOf a repeated
     * key silently keeps only the last pair.
     */
    public static final java.util.Map<Integer, java.util.List<String>> movieGenres = MapsKt.mapOf(new Pair[]{
            TuplesKt.to(28, CollectionsKt.listOf("Action")),
            TuplesKt.to(12, CollectionsKt.listOf("Adventure")),
            TuplesKt.to(16, CollectionsKt.listOf("Animation")),
            TuplesKt.to(35, CollectionsKt.listOf("Comedy")),
            TuplesKt.to(80, CollectionsKt.listOf("Crime")),
            TuplesKt.to(99, CollectionsKt.listOf("Documentary")),
            TuplesKt.to(18, CollectionsKt.listOf("Drama")),
            TuplesKt.to(10751, CollectionsKt.listOf("Family")),
            TuplesKt.to(14, CollectionsKt.listOf("Fantasy")),
            TuplesKt.to(36, CollectionsKt.listOf("History")),
            TuplesKt.to(27, CollectionsKt.listOf("Horror")),
            TuplesKt.to(10402, CollectionsKt.listOf("Music")),
            TuplesKt.to(9648, CollectionsKt.listOf("Mystery")),
            TuplesKt.to(10749, CollectionsKt.listOf("Romance")),
            TuplesKt.to(878, CollectionsKt.listOf("Sci-Fi")),
            TuplesKt.to(10770, CollectionsKt.listOf("TV Movie")),
            TuplesKt.to(53, CollectionsKt.listOf("Thriller")),
            TuplesKt.to(10752, CollectionsKt.listOf("War")),
            TuplesKt.to(37, CollectionsKt.listOf("Western"))
    });

    /**
     * Sixteen ids, three of which combine two labels. For example, get(10765) gives [Sci-Fi,
     * Fantasy], where the movie table uses 878 and 14 separately, and ids such as 28 appear only
     * in movieGenres.
     */
    public static final java.util.Map<Integer, java.util.List<String>> tvGenres = MapsKt.mapOf(new Pair[]{
            TuplesKt.to(10759, CollectionsKt.listOf(new String[]{"Action", "Adventure"})),
            TuplesKt.to(16, CollectionsKt.listOf("Animation")),
            TuplesKt.to(35, CollectionsKt.listOf("Comedy")),
            TuplesKt.to(80, CollectionsKt.listOf("Crime")),
            TuplesKt.to(99, CollectionsKt.listOf("Documentary")),
            TuplesKt.to(18, CollectionsKt.listOf("Drama")),
            TuplesKt.to(10751, CollectionsKt.listOf("Family")),
            TuplesKt.to(10762, CollectionsKt.listOf("Kids")),
            TuplesKt.to(9648, CollectionsKt.listOf("Mystery")),
            TuplesKt.to(10763, CollectionsKt.listOf("News")),
            TuplesKt.to(10764, CollectionsKt.listOf("Reality")),
            TuplesKt.to(10765, CollectionsKt.listOf(new String[]{"Sci-Fi", "Fantasy"})),
            TuplesKt.to(10766, CollectionsKt.listOf("Soap")),
            TuplesKt.to(10767, CollectionsKt.listOf("Talk")),
            TuplesKt.to(10768, CollectionsKt.listOf(new String[]{"War", "Politics"})),
            TuplesKt.to(37, CollectionsKt.listOf("Western"))
    });
}
