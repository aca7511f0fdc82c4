/*
 * A book's source id and key, which toBookKey joins with a colon.
 */
package app.restriction

data class SourceBookRef(val source: String, val key: String)
