package app.alignment

import com.example.myapplication.audiobooks.text.AlignedCue
import com.example.myapplication.audiobooks.text.TextAnchor
import kotlin.math.abs

/**
 * Aligner for one time window: trigram anchors between the recognized words and the source
 * text are filtered to a monotone chain, then one cue is built per source span across the
 * anchored region.
 */
class CueAligner(val source: BookTextIndex) {

    val wordIndex = source.segments.value

    /** Trigram word-text -> sorted text-word indices, used for anchor discovery. */
    val trigramIndex: Map<String, IntArray> = wordIndex.let { index ->
        val raw = HashMap<String, MutableList<Int>>(index.texts.size)
        val a = index.texts
        // With fewer than three texts this range is empty and the index stays empty.
        for (i in 0..a.size - 3) {
            val key = a[i] + " " + a[i + 1] + " " + a[i + 2]
            raw.getOrPut(key) { ArrayList(1) }.add(i)
        }
        raw.mapValues { (_, v) -> v.toIntArray() }
    }

    /** Which word indexes fall inside which source span — used to assign a span to each cue. */
    val rangeBands: Lazy<Array<IntRange>> = lazy {
        orderSpans(source.spans.value, wordIndex.offsets, wordIndex.texts.size)
    }

    /**
     * Aligns [words] (this window's ASR) against the source transcript.
     *
     * @param hint approx. source word index where this window's content starts, or null when unknown.
     */
    fun align(
        words: List<AsrWord>,
        hint: Int?,
        windowEndMs: Long,
    ): BlockAlignment {
        val src = wordIndex
        val texts = src.texts
        val offsets = src.offsets
        val n = src.texts.size
        if (words.size < MIN_WINDOW_WORDS || n < MIN_WINDOW_WORDS) {
            return BlockAlignment(emptyList(), emptyList(), 0f, false)
        }

        // --- Stage 1: anchors (trigram matches, filtered to a near-monotone sequence). ---
        // Search within the hinted regions first; widen to the whole text only while a pass
        // stays weak.
        val searchRegions = buildList {
            if (hint != null) {
                val span = maxOf(SEARCH_WINDOW, words.size * 3)
                // The narrow region leans forward of the hint, span/3 before and span after: hint
                // 5000 with 100 words gives 4500 until 6500.
                add((hint - span / 3).coerceAtLeast(0) until (hint + span).coerceAtMost(n))
                val wide = maxOf(texts.size * 15 / 100, span * 2)
                add((hint - wide).coerceAtLeast(0) until (hint + wide).coerceAtMost(n))
            }
            // The whole text is always the last region, so at least one pass runs and best is
            // never null below.
            add(0 until n)
        }

        var best: Pair<List<Pair<Int, Int>>, Int>? = null
        for ((pass, region) in searchRegions.withIndex()) {
            val raw = ArrayList<Pair<Int, Int>>()
            for (j in 0..words.size - 3) {
                val key = words[j].key + " " + words[j + 1].key + " " + words[j + 2].key
                val positions = trigramIndex[key] ?: continue
                // Keys this common are skipped before region filtering, whatever the region size.
                if (positions.size > MAX_TRIPLES_PER_KEY) continue
                val mark = raw.size
                var kept = 0
                for (p in positions) {
                    if (p in region) {
                        raw.add(j to p)
                        kept++
                    }
                }
                // A trigram landing more than 4 times in the region is ambiguous, so all of its
                // hits from this pass are dropped, not just the extras.
                if (kept > MAX_HITS_PER_TRIPLE) raw.subList(mark, raw.size).clear()
            }
            val str: List<Pair<Int, Int>> = if (raw.isEmpty()) {
                emptyList()
            } else {
                raw.sortWith(compareBy<Pair<Int, Int>> { it.first }.thenBy { it.second })

                // Longest chain increasing in both indices; big gaps in step sizes are penalized.
                val size = raw.size
                val score = FloatArray(size)
                val prev = IntArray(size) { -1 }
                var end = 0
                for (i in 0 until size) {
                    score[i] = 1f
                    val (wi, ti) = raw[i]
                    var steps = 0
                    var j = i - 1
                    // Only the 400 nearest earlier hits are tried as predecessors, which bounds
                    // the chain search at about size*400 steps.
                    while (j >= 0 && steps < 400) {
                        val (wj, tj) = raw[j]
                        if (wj < wi && tj < ti) {
                            val dw = wi - wj
                            val dt = ti - tj
                            // The step sizes must roughly agree. With dw=10 and dt=50 the gap is
                            // 40, within 25+30=55, so there is no penalty; with dw=10 and dt=200
                            // the gap is 190, over 130, so the step costs 3 and nets -2.
                            val penalty = if (abs(dt - dw) <= maxOf(dw, dt) / 2 + 30) 0f else 3f
                            val s = score[j] + 1f - penalty
                            if (s > score[i]) {
                                score[i] = s
                                prev[i] = j
                            }
                        }
                        j--
                        steps++
                    }
                    // end starts at 0 and moves only on a strictly higher score, so ties keep the
                    // earliest chain end.
                    if (score[i] > score[end]) end = i
                }
                val chain = ArrayList<Pair<Int, Int>>()
                var k = end
                while (k >= 0) {
                    chain.add(raw[k])
                    k = prev[k]
                }
                chain.reverse()

                // Keep only anchors that have a directly adjacent neighbour in the chain.
                val contiguous = chain.filterIndexed { idx, (w, t) ->
                    val before = chain.getOrNull(idx - 1)
                    val after = chain.getOrNull(idx + 1)
                    (before != null && before.first == w - 1 && before.second == t - 1) ||
                        (after != null && after.first == w + 1 && after.second == t + 1)
                }

                // Expand each trigram anchor to its three words, keeping text indices increasing.
                val expanded = LinkedHashMap<Int, Int>()
                for ((w, t) in contiguous) {
                    for (offset in 0 until 3) {
                        val wordIdx = w + offset
                        if (!expanded.containsKey(wordIdx)) {
                            // Overlapping trigrams share words, so the first mapping of a word
                            // wins; a later word is kept only if its text index still increases.
                            val lastText = expanded.values.lastOrNull() ?: -1
                            val textIdx = t + offset
                            if (lastText < textIdx) expanded[wordIdx] = textIdx
                        }
                    }
                }
                expanded.entries.map { it.key to it.value }.sortedWith(compareBy { it.first })
            }
            val ratio = str.size.toFloat() / words.size
            // Only a strictly longer result replaces best, so on ties the earlier, narrower pass
            // wins.
            if (best == null || str.size > best.first.size) best = str to pass
            if (ratio >= HINT_STRONG_ANCHOR_RATIO) break
        }
        val (anchors, anchorsPass) = best!!
        // True when the kept anchors came from a widened region rather than the first one.
        val reallocated = anchorsPass > 0

        val anchorRatio = anchors.size.toFloat() / words.size
        if (anchorRatio < MIN_ANCHOR_RATIO) {
            return BlockAlignment(emptyList(), emptyList(), anchorRatio, reallocated)
        }
        val anchorPts = ArrayList<TextAnchor>(anchors.size)
        for ((wIdx, tIdx) in anchors) {
            anchorPts.add(TextAnchor(words[wIdx].startMs, tIdx))
        }

        // Source-word indices hit by an anchor.
        val anchoredSet = HashSet<Int>(anchors.size * 2)
        for ((_, tIdx) in anchors) anchoredSet.add(tIdx)

        // --- Stage 2: cues across the anchored region. ---
        val rangesArray = rangeBands.value
        val spans = source.spans.value
        val regionFirst = anchors.first().second
        val regionLast = anchors.last().second

        // Eight words of margin on each side of the anchored text, clamped to the text; offsets
        // gives the span index used for r below.
        val lo = offsets[minOf(maxOf(0, regionFirst - 8), texts.size - 1)]
        val hi = offsets[minOf(texts.size - 1, regionLast + 8)]

        val cues = ArrayList<AlignedCue>()
        for (r in lo..hi) {
            // A span index with no word band is skipped.
            val range = rangesArray.getOrNull(r) ?: continue
            // A span whose start cannot be mapped to a window word yields no cue.
            val startIdx = interpolate(range.first, anchors, words) ?: continue
            val endIdx = interpolate(range.last, anchors, words)

            // Confidence from the share of the span's own source words that are anchored.
            var hits = 0
            for (w in range) if (w in anchoredSet) hits++
            var cueRatio = hits.toFloat() / range.count()

            if (cueRatio >= 0.5f) {
                // Maps a half-or-better match from 0.5..1 onto 0.8..1.0.
                cueRatio = 0.6f + 0.4f * cueRatio
            } else if (cueRatio > 0f) {
                // Maps a partial match below half onto the open range 0.3..0.5.
                cueRatio = 0.3f + 0.4f * cueRatio
            } else {
                // Span entirely unmatched: judge it by the anchors around it — a plausible
                // text-to-word scale and a short time gap give a higher confidence.
                val insertion = -anchors.binarySearch { compareValues(it.second, range.first) }
                val left = anchors.getOrNull(insertion - 2)
                val right = anchors.getOrNull(insertion - 1)
                // The neighbours need a text-to-word scale of 0.4 to 2.5 and under 60 s between
                // them to earn 0.3; otherwise the span gets 0.1.
                cueRatio = if (left != null && right != null &&
                    (right.second - left.second).toDouble() / (right.first - left.first + 1) in 0.4..2.5 &&
                    words[right.first].startMs - words[left.first].startMs < 60_000
                ) 0.3f else 0.1f
            }

            val cueStart = words[startIdx.coerceIn(0, words.lastIndex)].startMs
            // An unmappable end runs the cue to the window end, and it is flagged extrapolated.
            val cueEnd = if (endIdx != null) words[endIdx.coerceIn(0, words.lastIndex)].endMs else windowEndMs
            // Skips cues that are empty or whose end comes before their start.
            if (cueEnd <= cueStart) continue

            cues.add(
                AlignedCue(
                    startMs = cueStart, endMs = cueEnd,
                    startTextIdx = spans[r].startTextIdx, endTextIdx = spans[r].endTextIdx,
                    spanIdx = r, confidence = cueRatio,
                    extrapolated = endIdx == null
                )
            )
        }

        // Drop any cue that starts before the previous kept one (temporal inversion).
        val ordered = cues.sortedWith(compareBy { it.spanIdx })
        val strictlyMonotone = ArrayList<AlignedCue>()
        for (c in ordered) {
            // Equal start times are kept; only a strictly earlier start is dropped.
            if (strictlyMonotone.isNotEmpty() && c.startMs < strictlyMonotone.last().startMs) continue
            strictlyMonotone.add(c)
        }
        return BlockAlignment(anchorPts, strictlyMonotone, anchorRatio, reallocated)
    }

    companion object {
        /** Windows whose anchor-to-word ratio stays below this yield no anchors or cues. */
        private const val MIN_ANCHOR_RATIO = 0.12f

        // A trigram needs three words.
        private const val MIN_WINDOW_WORDS = 3

        /** Minimum width of the narrow hinted search region. */
        private const val SEARCH_WINDOW = 1500

        /** Per-key fan-out caps for anchor discovery (high-frequency triples are noise). */
        private const val MAX_TRIPLES_PER_KEY = 400
        private const val MAX_HITS_PER_TRIPLE = 4

        /** The anchor search stops widening once a pass reaches this anchor-to-word ratio. */
        private const val HINT_STRONG_ANCHOR_RATIO = 0.3f

        /**
         * Maps a source-word index to a window word index through the surrounding anchors;
         * past an edge anchor it extrapolates at most 8 words.
         */
        @JvmStatic
        fun interpolate(fromIdx: Int, anchors: List<Pair<Int, Int>>, words: List<AsrWord>): Int? {
            val at = anchors.binarySearch { compareValues(it.second, fromIdx) }
            if (at >= 0) return anchors[at].first
            // p is insertionPoint+1, so p-2 and p-1 are the anchors on either side of fromIdx.
            val p = -at
            val lo = anchors.getOrNull(p - 2)
            val hi = anchors.getOrNull(p - 1)
            if (lo != null && hi != null) {
                // Linear interpolation between the neighbouring anchors: with lo=(10,100),
                // hi=(20,120) and fromIdx=110 the fraction is 0.5 and the result is 15.
                val perspective = (fromIdx - lo.second).toDouble() / (hi.second - lo.second)
                return (lo.first + perspective * (hi.first - lo.first)).toInt()
            }
            if (lo != null) {
                val unmatchedWords = fromIdx - lo.second
                val join = lo.first + unmatchedWords
                // Past the last anchor the span maps one word per text word, for at most 8 words
                // and only inside the window.
                if (unmatchedWords <= 8 && join < words.size) return join
            } else if (hi != null) {
                val unmatchedWords = hi.second - fromIdx
                val join = hi.first - unmatchedWords
                // Before the first anchor the same 8-word limit applies, and the result must not
                // go below 0.
                if (unmatchedWords <= 8 && join >= 0) return join
            }
            return null
        }
    }
}
