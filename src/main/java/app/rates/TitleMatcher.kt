/*
 * Scores a local title against remote candidates as the best token-set overlap (intersection over
 * union) of the normalized titles. Callers treat a score of 0.85 or more as a match.
 */
package app.rates

import app.manga.source.TitleNormalizer

object TitleMatcher {
    const val MATCH_THRESHOLD = 0.85

    /**
     * Splits on single spaces only, and repeated words collapse into one token.
     */
    fun tokenize(value: String): Set<String> {
        return value
            .split(' ')
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .toSet()
    }

    /**
     * Example: local tokens {red, moon, rise} and remote {red, moon, fall} share 2 of 4 distinct
     * tokens, giving 0.5, below 0.85. A blank local key, or no non-blank candidate, yields 0.0.
     */
    fun similarity(localTitle: String, remoteCandidates: List<String>): Double {
        val localKey = TitleNormalizer.normalize(localTitle)
        if (localKey.isBlank()) return 0.0

        return remoteCandidates
            .asSequence()
            .map(::normalize)
            .filter { it.isNotBlank() }
            .map { remote ->
                // token overlap between the normalized titles
                val localTokens = tokenize(localKey)
                val remoteTokens = tokenize(remote)
                val union = localTokens union remoteTokens
                if (union.isEmpty()) 0.0 else (localTokens intersect remoteTokens).size.toDouble() / union.size
            }
            .maxOrNull() ?: 0.0
    }

    fun isMatch(localTitle: String, remoteCandidates: List<String>): Boolean {
        return similarity(localTitle, remoteCandidates) >= MATCH_THRESHOLD
    }

    private fun normalize(value: String): String = TitleNormalizer.normalize(value)
}
