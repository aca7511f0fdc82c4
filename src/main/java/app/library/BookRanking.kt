package app.library

import app.restriction.SourceBook
import normalization.normalizeTitle

/** Orders book search results by how well their titles and authors match the query (moved here from AppHelpers). */
object BookRanking {
    @JvmStatic
    fun rankBooksByQuery(query: String, books: List<SourceBook>): List<SourceBook> {
        // Query and titles go through the same tokenizer, so case and ё/е differences never block
        // a match.
        val qWords = tokenize(query)
        // no search terms? let the service's own order go through as-is.
        if (qWords.isEmpty()) return books

        fun score(book: SourceBook): Int {
            val titleWords = tokenize(normalizeTitle(book.title))
            val authorWords = tokenize(book.authors.joinToString(" "))

            // exact full match - top of the list.
            if (titleWords == qWords) return 1000

            // how many query words occurred as whole tokens.
            val exact = qWords.count { it in titleWords }
            val core = qWords.count { q -> titleWords.any { trimWordSuffix(it) == trimWordSuffix(q) } }
            val authorCore = qWords.count { q -> authorWords.any { trimWordSuffix(it) == trimWordSuffix(q) } }
            val anyCore = qWords.count { q ->
                titleWords.any { trimWordSuffix(it) == trimWordSuffix(q) } ||
                    authorWords.any { trimWordSuffix(it) == trimWordSuffix(q) }
            }
            // A book that shares no stemmed word with the query in either its title or its authors
            // scores 0 and is filtered out below.
            if (anyCore == 0) return 0

            var s = 0
            s += exact * 20
            s += (core - exact) * 10
            s += authorCore * 10
            // Covering query words dominates the score: each word matched anywhere is worth 100,
            // and matching every word adds 200 on top.
            s += anyCore * 100
            if (anyCore == qWords.size) s += 200

            // Title words beyond those that matched cost 5 each, so shorter, closer titles rank
            // higher.
            val extraTitleWords = titleWords.size - core
            s -= maxOf(0, extraTitleWords) * 5
            // A bonus goes to titles that start with the query words in the same order.
            val consecutive = titleWords.take(qWords.size) == qWords
            if (consecutive) s += 50

            return s
        }

        // The sort is stable, so books with equal scores keep the service's order.
        return books.map { it to score(it) }
            .filter { it.second > 0 }
            .sortedByDescending { it.second }
            .map { it.first }
    }

    @JvmStatic
    fun trimWordSuffix(word: String): String = when {
        // Crude stemming: words over 5 characters lose 2 characters, and words of 4–5 characters
        // lose 1. Example: "романы" becomes "роман" after losing "ы"? No: it is 6 characters, so
        // it becomes "рома".
        word.length > 5 -> word.dropLast(2)
        word.length > 3 -> word.dropLast(1)
        else -> word
    }

    @JvmStatic
    fun tokenize(s: String): List<String> = s
        .lowercase()
        .replace('ё', 'е')
        .replace(Regex("[^\\p{L}\\p{N}]+"), " ")
        .split(' ')
        .filter { it.length > 1 }
}
