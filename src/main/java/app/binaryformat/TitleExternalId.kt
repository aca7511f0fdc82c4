/*
 * Pairs an identifier value with its IdType namespace; equality and hashing use both fields.
 */
package app.binaryformat

data class TitleExternalId(val namespace: IdType, val value: String)
