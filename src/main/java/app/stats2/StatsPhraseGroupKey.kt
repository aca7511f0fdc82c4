/*
 * Lookup key for PhraseStore's cache, compared by language and bucket tag.
 */
package app.stats2

import app.anilist.Language

data class StatsPhraseGroupKey(
    val language: Language,
    val bucketTag: String,
)
