/*
 * Bundles a TitleMatcher, a ParsedTrack, an alias DictionaryIndex and a version string into one
 * value.
 */
package app.binaryformat

import app.dictionary.DictionaryIndex

data class TitleMatchRuntime(
    val matcher: TitleMatcher,
    val forest: ParsedTrack,
    val version: String,
    val aliases: DictionaryIndex,
)
