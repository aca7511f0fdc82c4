/*
 * Holds a media title in two optional forms, romaji and english.
 */
package app.airing

data class Title(val romaji: String?, val english: String?) {
   }
