package app.tmdb.match

import app.anilist.TitleNormalizer

internal object TitleSimilarity {
    /**
     * Best similarity between the normalized [title] and any of the normalized, non-blank
     * [candidates]; 0.0 when the title normalizes to blank or no candidate remains.
     */
    fun bestTitleScore(title: String, candidates: List<String>): Double {
        val query = TitleNormalizer.normalize(title)
        // A title that normalizes to blank cannot be compared, so nothing is scored.
        if (query.isBlank()) return 0.0
        return candidates.asSequence()
            .map(TitleNormalizer::normalize)
            .filter(String::isNotBlank)
            .map { candidate -> similarity(query, candidate) }
            .maxOrNull() ?: 0.0
    }

    /**
     * 1.0 for equal titles, 0.92 when every token of the smaller token set (at least two tokens or
     * five characters) occurs in the other, 0.87 when the shorter title (at least four characters)
     * is contained in the longer one; otherwise the larger of the token Jaccard index and the
     * normalizer's similarity score.
     */
    private fun similarity(title: String, candidate: String): Double {
        if (title == candidate) return 1.0
        val queryTokens = title.split(' ').filter(String::isNotBlank).toSet()
        val candidateTokens = candidate.split(' ').filter(String::isNotBlank).toSet()
        if (queryTokens.isNotEmpty() && candidateTokens.isNotEmpty()) {
            // The smaller set is the one whose tokens must all appear in the other, so the check
            // holds whichever title is longer.
            val (small, large) = if (queryTokens.size <= candidateTokens.size) queryTokens to candidateTokens
            else candidateTokens to queryTokens
            // A single short token such as "the" would match almost anything, so one token needs
            // at least five characters.
            val meaningfulSmall = small.size >= 2 || small.sumOf(String::length) >= 5
            if (meaningfulSmall && small.all(large::contains)) return 0.92
        }
        val shorter = if (title.length <= candidate.length) title else candidate
        val longer = if (title.length <= candidate.length) candidate else title
        // Under four characters, plain containment is too weak to count, so such pairs fall
        // through to the Jaccard score.
        if (shorter.length >= 4 && longer.contains(shorter)) return 0.87
        val intersection = queryTokens.intersect(candidateTokens).size.toDouble()
        val union = queryTokens.union(candidateTokens).size.toDouble()
        // Union is zero only when both titles have no tokens; 0.0 avoids dividing by zero.
        val tokenJaccard = if (union != 0.0) intersection / union else 0.0
        return maxOf(tokenJaccard, TitleNormalizer.similarityScore(title, candidate))
    }
}
