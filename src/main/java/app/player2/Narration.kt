/*
 * Keeps the narration mode chosen for each book and draws the picker that switches it, with the
 * line of text at the playhead underneath. NarrationModeStore holds the modes in a StateFlow map
 * keyed by VariantId. NarrationPicker collects that map along with BookAligner's lines and sync
 * status, which are also keyed by the book. When no line covers the playhead, it falls back to
 * syncStatusText. narrationStrings returns the English texts for Language.EN and the Russian ones
 * for any other language or for null.
 */
package app.player2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.alignment.BookAligner
import app.alignment.DownloadCancelled
import app.alignment.Missed
import app.alignment.ModelUnavailable
import app.alignment.Paused
import app.alignment.Ready
import app.alignment.Searching
import app.alignment.SyncStatus
import app.alignment.Syncing
import app.anilist.Language
import app.theme.AppFonts
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import media.VariantId
import org.koin.compose.koinInject
import theme.AccentColor

/** The text that goes along with a book's narration: none, the book's own text placed on the audio, or the device's transcript. */
enum class NarrationMode { OFF, BOOK_TEXT, DEVICE }

/** The narration mode the listener picked for each book (by the variant that plays). */
class NarrationModeStore {
    /**
     * The map is replaced as a whole on each change, so collectors see a new value rather than an
     * edit in place.
     */
    private val state = MutableStateFlow<Map<VariantId, NarrationMode>>(emptyMap())
    /**
     * This is a read-only view, so modes can only change through set.
     */
    val modes: StateFlow<Map<VariantId, NarrationMode>> = state.asStateFlow()

    /**
     * update applies the change atomically, and a second choice for the same variant overwrites
     * the first.
     */
    fun set(variant: VariantId, mode: NarrationMode) = state.update { it + (variant to mode) }
}

/** The narration modes in the picker's order, with their labels. */
fun narrationModes(strings: SubtitleStrings): List<Pair<NarrationMode, String>> =
    listOf(NarrationMode.OFF to strings.off, NarrationMode.BOOK_TEXT to strings.bookText, NarrationMode.DEVICE to strings.device)

/** What the text sync of a book is doing, in words; null when there is nothing to say. */
fun syncStatusText(status: SyncStatus?, mode: NarrationMode, strings: SubtitleStrings): String? = when (status) {
    // A book with no status entry gets no text.
    null -> null
    // Searching, cancelled and model-less states show the same text in every mode.
    Searching -> strings.searching
    is Missed -> if (status.miss.mismatch) strings.mismatch else strings.notFound
    // The missing-model text points to Settings in both modes.
    ModelUnavailable -> strings.deviceNeedsModel
    // A cancelled download is reported with the general failure text.
    DownloadCancelled -> strings.failed
    is Syncing -> if (mode == NarrationMode.DEVICE) strings.deviceWorking("${status.percent}%") else strings.syncing(status.sourceName, "${status.percent}%")
    is Paused -> if (mode == NarrationMode.DEVICE) strings.devicePaused("${status.percent}%")
        else if (status.hot) strings.pausedHot(status.sourceName, "${status.percent}%") else strings.pausedLater(status.sourceName, "${status.percent}%")
    is Ready -> if (mode == NarrationMode.DEVICE) strings.deviceReady else strings.ready(status.sourceName)
}

/**
 * The narration mode of the playing book as a row of choices, and under it the line read now (or what the
 * sync is doing while there is none).
 */
@Composable
fun NarrationPicker(workId: VariantId, viewModel: PlayerViewModel, strings: SubtitleStrings, modifier: Modifier) {
    // The store and aligner come from Koin, so every picker shares the same instances.
    val store = koinInject<NarrationModeStore>()
    val aligner = koinInject<BookAligner>()
    val modes by store.modes.collectAsState()
    val lines by aligner.lines.collectAsState()
    val status by aligner.status.collectAsState()
    // A book with no stored choice shows as OFF.
    val mode = modes[workId] ?: NarrationMode.OFF
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for ((choice, label) in narrationModes(strings)) {
                // Tapping the chip that is already chosen stores the same mode again.
                ModeChip(label, choice == mode) { store.set(workId, choice) }
            }
        }
        // With the mode OFF, neither a line nor a status shows.
        if (mode != NarrationMode.OFF) {
            // This is the playhead across the whole book, which is the scale the aligner's line
            // times use here.
            val position = viewModel.absolutePositionMs
            // A line matches when the playhead is in its half-open range [startMs, endMs). With
            // lines at 0–4000 and 3500–6000, a playhead at 3800 matches both, and lastOrNull picks
            // the second. A null position matches no line.
            val line = lines[workId]?.lastOrNull { position != null && it.startMs <= position && position < it.endMs }?.text
            // With no line at the playhead, the sync status is described instead, and it may also
            // be null.
            val shown = line ?: syncStatusText(status[workId], mode, strings)
            // When there is neither a line nor a status, nothing is drawn under the chips.
            if (shown != null) {
                // The text is limited to three lines so that a long passage cannot push the layout
                // down.
                Text(shown, color = Color.White.copy(alpha = 0.8f), fontSize = 15.sp, fontFamily = AppFonts.Main, maxLines = 3)
            }
        }
    }
}

/**
 * A pill-shaped choice: the selected one gets the accent background and semibold text, and the
 * others get a faint white fill.
 */
@Composable
fun ModeChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // The clip is applied before background and clickable, so both the fill and the touch ripple
    // keep the rounded shape.
    Text(
        text = label,
        modifier = Modifier
            .clip(RoundedCornerShape(percent = 50))
            .background(if (selected) AccentColor else Color.White.copy(alpha = 0.16f))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
        fontFamily = AppFonts.Main,
        maxLines = 1,
    )
}

/** The narration sheet's and picker's texts. */
fun narrationStrings(language: Language?): SubtitleStrings = when (language) {
    // Only Language.EN gets the English texts. Every other language, and null, falls to the
    // Russian set below.
    Language.EN -> SubtitleStrings(
        title = "Text",
        off = "Off",
        bookText = "Book text",
        bookTextHint = "The book's own text, matched to the narration",
        device = "Recognised",
        deviceHint = "The narration recognised on this device",
        searching = "Looking for the book's text…",
        notFound = "No text of this book was found",
        mismatch = "The text does not match this narration",
        needsModel = { name -> "Needs the speech model $name" },
        noSpace = "Not enough space on the device",
        syncing = { source, done -> "Matching with $source… $done" },
        pausedHot = { source, done -> "$source: paused, the phone is hot ($done)" },
        pausedLater = { source, done -> "$source: paused ahead of the playhead ($done)" },
        ready = { source -> "Matched with $source" },
        failed = "Couldn't match the text",
        deviceNeedsModel = "Download a speech model in Settings first",
        deviceWorking = { done -> "Recognising… $done" },
        devicePaused = { done -> "Recognition paused ($done)" },
        deviceReady = "Recognised",
        chooseFile = "Choose the text file",
        searchAgain = "Search again",
        downloadModel = { size -> "Download the model ($size)" },
        downloading = { done -> "Downloading… $done" },
        syncingOverlay = "Matching the text…",
        menuValue = { mode -> "Text: $mode" },
    )
    else -> SubtitleStrings(
        title = "Текст",
        off = "Выкл",
        bookText = "Текст книги",
        bookTextHint = "Собственный текст книги, сведённый с озвучкой",
        device = "Распознанный",
        deviceHint = "Озвучка, распознанная на этом устройстве",
        searching = "Ищем текст книги…",
        notFound = "Текст этой книги не нашёлся",
        mismatch = "Текст не совпадает с этой озвучкой",
        needsModel = { name -> "Нужна модель речи $name" },
        noSpace = "На устройстве мало места",
        syncing = { source, done -> "Сводим с $source… $done" },
        pausedHot = { source, done -> "$source: пауза, телефон нагрелся ($done)" },
        pausedLater = { source, done -> "$source: пауза впереди места прослушивания ($done)" },
        ready = { source -> "Сведено с $source" },
        failed = "Не удалось свести текст",
        deviceNeedsModel = "Сначала скачайте модель речи в настройках",
        deviceWorking = { done -> "Распознаём… $done" },
        devicePaused = { done -> "Распознавание на паузе ($done)" },
        deviceReady = "Распознано",
        chooseFile = "Выбрать файл с текстом",
        searchAgain = "Искать снова",
        downloadModel = { size -> "Скачать модель ($size)" },
        downloading = { done -> "Скачиваем… $done" },
        syncingOverlay = "Сводим текст…",
        menuValue = { mode -> "Текст: $mode" },
    )
}
