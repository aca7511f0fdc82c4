package app.alignment

import com.example.myapplication.audiobooks.text.AlignedCue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A book's text aligns with the recognised words of its audio, one cue per sentence. */
class CueAlignerTest {
    private val text = "Мальчик вышел из дома рано утром. Над рекой стоял густой белый туман!\n\n" +
        "Он долго шёл вдоль берега и слушал птиц. Потом сел на камень и открыл старую книгу."

    @Test
    fun sentencesBecomeCuesAtTheTimesTheirWordsAreHeard() {
        val index = BookTextIndex(text)
        assertEquals(4, index.spans.value.size)
        // The recording skips nothing; each word takes 400 ms.
        val words = index.segments.value.texts.mapIndexed { i, key -> AsrWord(key, i * 400L, i * 400L + 350L) }
        val result = CueAligner(index).align(words, hint = null, windowEndMs = words.size * 400L)

        val cues = result.cues.map { it as AlignedCue }
        assertEquals(listOf(0, 1, 2, 3), cues.map { it.spanIdx })
        assertEquals(0L, cues[0].startMs)
        // The second sentence starts with its sixth word ("Над").
        assertEquals(6 * 400L, cues[1].startMs)
        assertEquals("Над рекой стоял густой белый туман!", text.substring(cues[1].startTextIdx, cues[1].endTextIdx).trim())
        assertTrue(cues.all { it.confidence >= 0.8f && !it.extrapolated })
        assertEquals(1f, result.matchRatio)
    }
}
