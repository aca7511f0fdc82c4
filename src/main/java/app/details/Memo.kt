/*
 * Holds a value of any type, possibly null, alongside a Long. As a data class, equality compares
 * both fields.
 */
package app.details

data class Memo(val value: Any?, val at: Long)
