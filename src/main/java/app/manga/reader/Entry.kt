/*
 * Pairs an id string with a mutable list of string pairs.
 */
package app.manga.reader

internal data class Entry(val animeId: String, val chapters: ArrayList<Pair<String, String>>)
