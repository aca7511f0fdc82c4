package app.alignment

/** A sentence of the book text: its character range [startTextIdx, endTextIdx). */
data class TextSpan(val startTextIdx: Int, val endTextIdx: Int)

/**
 * The book text's words in reading order: [texts] holds each word as a match key (lower case, "ё"
 * read as "е"), [offsets] the index of the span each word belongs to.
 */
class WordIndex(val texts: List<String>, val offsets: IntArray)

/**
 * The text a [CueAligner] places on the timeline, split into sentence spans and indexed by word;
 * both are built on first use. Spans without a word are left out.
 */
class BookTextIndex(val text: String) {
    private val parsed: Lazy<Pair<List<TextSpan>, WordIndex>> = lazy { parse(text) }

    val spans: Lazy<List<TextSpan>> = lazy { parsed.value.first }
    val segments: Lazy<WordIndex> = lazy { parsed.value.second }

    companion object {
        private val sentenceEnd = Regex("""[.!?…]+["»”)]*\s+|\n\s*\n?""")
        private val word = Regex("""[\p{L}\p{N}]+""")

        /** The match key of a word, as recognised words are keyed too. */
        fun key(word: String): String = word.lowercase().replace('ё', 'е')

        private fun parse(text: String): Pair<List<TextSpan>, WordIndex> {
            val spans = ArrayList<TextSpan>()
            val texts = ArrayList<String>()
            val offsets = ArrayList<Int>()
            var start = 0
            fun close(end: Int) {
                val words = word.findAll(text.substring(start, end)).map { key(it.value) }.toList()
                if (words.isNotEmpty()) {
                    words.forEach { texts.add(it); offsets.add(spans.size) }
                    spans.add(TextSpan(start, end))
                }
                start = end
            }
            for (m in sentenceEnd.findAll(text)) close(m.range.last + 1)
            if (start < text.length) close(text.length)
            return spans to WordIndex(texts, offsets.toIntArray())
        }
    }
}

/** For each span index, the range of word indices that belong to it (spans without words get none). */
fun orderSpans(spans: List<TextSpan>, offsets: IntArray, wordCount: Int): Array<IntRange> {
    val first = IntArray(spans.size) { -1 }
    val last = IntArray(spans.size) { -1 }
    for (w in 0 until minOf(wordCount, offsets.size)) {
        val r = offsets[w]
        if (first[r] < 0) first[r] = w
        last[r] = w
    }
    return Array(spans.size) { r -> if (first[r] < 0) IntRange.EMPTY else first[r]..last[r] }
}
