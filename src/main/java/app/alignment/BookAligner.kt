package app.alignment

import app.library2.AudiobookStorage
import app.player2.NarrationMode
import app.player2.PlayerStrings
import app.player2.PlayerViewModel
import app.player2.absolutePositionMs
import com.example.myapplication.audiobooks.text.AlignmentStore
import com.example.myapplication.audiobooks.text.DeviceCue
import com.example.myapplication.audiobooks.text.StoredText
import com.example.myapplication.audiobooks.text.TextMiss
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.VariantId

/**
 * The text that goes along with a book's narration, by the mode the listener picked: the device's
 * transcript of the audio ([NarrationMode.DEVICE]), or the book's own text placed on the audio's
 * timeline by matching its words against that transcript ([NarrationMode.BOOK_TEXT]). The book's text
 * is the one the listener chose for it, else the text file in a local book's folder.
 */
class BookAligner(private val storage: AudiobookStorage, private val store: AlignmentStore) {
    private val statusState = MutableStateFlow<Map<VariantId, SyncStatus>>(emptyMap())
    val status: StateFlow<Map<VariantId, SyncStatus>> = statusState.asStateFlow()

    /** The timed lines to show along each book. */
    private val linesState = MutableStateFlow<Map<VariantId, List<DeviceCue>>>(emptyMap())
    val lines: StateFlow<Map<VariantId, List<DeviceCue>>> = linesState.asStateFlow()

    /** How many texts the listener chose for each book. */
    private val chosen = MutableStateFlow<Map<VariantId, Int>>(emptyMap())

    /**
     * Keeps the lines of [variant] in [mode] up to date while the caller runs it (the player screen, for
     * as long as the book, mode and narration stay); [OFF][NarrationMode.OFF] drops them.
     */
    suspend fun sync(
        variant: VariantId?,
        mode: NarrationMode,
        narrationId: String?,
        subtitles: SubtitleLoader,
        strings: PlayerStrings,
        viewModel: PlayerViewModel,
    ) {
        if (variant == null || narrationId == null) return
        if (mode == NarrationMode.OFF) {
            linesState.update { it - variant }
            statusState.update { it - variant }
            return
        }
        // A text chosen while it runs starts it over with that text.
        chosen.map { it[variant] }.distinctUntilChanged().collectLatest {
            val text = if (mode == NarrationMode.BOOK_TEXT) {
                setStatus(variant, Searching)
                loadText(variant) ?: return@collectLatest setStatus(variant, Missed(TextMiss(System.currentTimeMillis())))
            } else {
                null
            }
            val aligner = text?.let { CueAligner(BookTextIndex(it)) }
            coroutineScope {
                launch {
                    subtitles.status.collect { all -> all[variant]?.let { setStatus(variant, it) } }
                }
                launch {
                    subtitles.results.collect { all ->
                        val cues = all[variant] ?: return@collect
                        val shown = if (aligner != null && text != null) placeText(variant, aligner, text, cues) else cues
                        linesState.update { it + (variant to shown) }
                    }
                }
                subtitles.generateSubtitles(variant.value, if (strings.russian) "ru" else "en") { viewModel.absolutePositionMs }
            }
        }
    }

    /** Makes [text] the book's text from now on (the file the listener chose). */
    suspend fun chooseText(variant: VariantId, text: String) {
        store.saveText(variant.value, StoredText(text))
        chosen.update { it + (variant to (it[variant] ?: 0) + 1) }
    }

    private fun setStatus(variant: VariantId, status: SyncStatus) = statusState.update { it + (variant to status) }

    private suspend fun loadText(variant: VariantId): String? = withContext(Dispatchers.IO) {
        store.load(File(store.cacheFileFor(variant.value), "text.json"), StoredText.serializer())?.text
            ?: storage.readText(variant.value)
    }

    /**
     * The book's sentences at the times the transcript places them. A transcript whose words barely meet
     * the text is another book or another edition: the text is reported as not matching.
     */
    private fun placeText(variant: VariantId, aligner: CueAligner, text: String, cues: List<DeviceCue>): List<DeviceCue> {
        val words = cues.flatMap(::wordsOf)
        if (words.size < MIN_WORDS) return emptyList()
        val block = aligner.align(words, null, cues.last().endMs)
        if (block.cues.isEmpty()) {
            setStatus(variant, Missed(TextMiss(System.currentTimeMillis(), mismatch = true)))
            return emptyList()
        }
        return block.cues.filterIsInstance<com.example.myapplication.audiobooks.text.AlignedCue>().map {
            DeviceCue(it.startMs, it.endMs, text.substring(it.startTextIdx, it.endTextIdx).trim())
        }
    }

    private companion object {
        /** Fewer recognised words than this can't be told apart from chance. */
        const val MIN_WORDS = 12
        private val word = Regex("""[\p{L}\p{N}]+""")

        /** A cue's words, their times spread over the cue by where they stand in its text. */
        fun wordsOf(cue: DeviceCue): List<AsrWord> {
            val length = cue.text.length.coerceAtLeast(1)
            val span = cue.endMs - cue.startMs
            return word.findAll(cue.text).map { m ->
                AsrWord(
                    BookTextIndex.key(m.value),
                    cue.startMs + span * m.range.first / length,
                    cue.startMs + span * (m.range.last + 1) / length,
                )
            }.toList()
        }
    }
}
