/*
 * Immutable value holding an id and a title; equality compares both.
 */
package app.episodes2

data class SearchHit(val id: String, val title: String)
