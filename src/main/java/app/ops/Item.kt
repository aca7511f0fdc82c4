/*
 * Holds one record's identifier and title, plus an optional year and license.
 */
package app.ops

data class Item(val identifier: String, val title: String, val year: Int?, val license: String?)
