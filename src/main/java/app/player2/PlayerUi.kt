/*
 * Draws the player's chapter-recovery panel and provides the plain helpers the player uses for
 * chapter position, time and speed text, localized strings and plural forms. ChapterSection reads
 * two injected state flows: the recoverer's states keyed by VariantId and the companion's results
 * keyed by title. It picks one layout from them, built from ClickableLabel, ContentContainer,
 * Heading and Caption. Button taps call the recoverer, mostly inside a coroutine scoped to the
 * composition. resolveChapterState maps a track position into a ChapterIndex, and stringsFor
 * returns the English set for Language.EN and the Russian set for every other language.
 */
package app.player2

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.ColorTokens
import theme.LoadingDefaults
import com.example.myapplication.audiobooks.chapters.ChapterCompanion
import com.phnem.vetro.R
import app.helpers.trackOf
import app.audio.codec.BlockReason
import app.audio.codec.ChapterRecoverer
import app.audio.codec.PauseReason
import app.audio.codec.ProgressKind
import app.audio.codec.RecoveryState
import app.anilist.Language
import kotlinx.coroutines.launch
import media.NarrationId
import media.VariantId
import media.WorkId
import org.koin.compose.koinInject
import qc.ChapterIndex
import app.stats2.SwitchLambda
import u8.z_2
import app.proxy.LabelLambda

val lambdaFirst = composableLambdaInstance(-1617110897, false, SwitchLambda(20))

val lambdaSecond = composableLambdaInstance(189320781, false, SwitchLambda(21))

@Composable
fun ClickableLabel(text: String, enabled: Boolean, onClick: () -> Unit) {
Text(
text = text,
modifier = Modifier
.clip(CircleShape)
.background(if (enabled) ColorTokens.surfaceColor else Color.White.copy(alpha = 0.12f))
.clickable(onClick = onClick)
.padding(horizontal = 14.dp, vertical = 8.dp),
color = Color.White,
fontWeight = FontWeight.Bold,
fontFamily = LoadingDefaults.fontFamily,
fontSize = 13.sp,
maxLines = 1,
)
}

@Composable
fun ContentContainer(content: @Composable () -> Unit) {
Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { content() }
}

/**
 * Returns early and emits nothing, not even the trailing spacer, unless a recovery is running or
 * has ended, an undismissed result exists, or the source's own chapters look unusable. Every
 * action uses VariantId(title), the same key used to read the recoverer state, so taps and the
 * displayed state refer to the same book variant.
 */
@Composable
fun ChapterSection(title: String, chapters: ChapterIndex, strings: PlayerStrings) {
val bookChapters = chapters.chapters
val recoverer = koinInject<ChapterRecoverer>()
val companion = koinInject<ChapterCompanion>()
val scope = rememberCoroutineScope()
// r maps VariantId to RecoveryState, while aiResult is keyed by the plain title string; both are
// collected so the panel recomposes on every change.
val r by recoverer.stateFlow.collectAsState()
val aiResult by companion.recoverer.state.collectAsState()
// Keyed on title, so load runs again whenever title changes while this section stays in
// composition.
LaunchedEffect(title) {
companion.load(title)
}
// A title with no entry in the recoverer map is treated as Idle.
val recovery = r[VariantId(title)] ?: RecoveryState.Idle
val ai = aiResult[title]
// Recovery is offered when the source gives nothing useful: a file of at least
// 8 minutes with a single chapter or chapters averaging over an hour, or, without
// a known duration, at most one chapter.
val sourceDurationMs = chapters.durationMs
val sourceGivesUsNothing = if (sourceDurationMs != null) {
// Clamping to 1 avoids division by zero, so an empty chapter list with a known duration counts as
// one chapter. Example: a 10-hour book with 5 chapters gives 36,000,000 / 5 = 7,200,000 >
// 3,600,000, so the panel shows; a 7-minute single-chapter file (420,000 ms) stays below the
// 480,000 ms floor.
val chapterCount = bookChapters.size.coerceAtLeast(1)
(sourceDurationMs >= 480_000L) && (
chapterCount == 1 ||
(sourceDurationMs / chapterCount) > 3_600_000L
)
} else {
bookChapters.size <= 1
}
val candidate = ai != null && !ai.dismissed
val show = recovery != RecoveryState.Idle || candidate || sourceGivesUsNothing
if (!show) return
Column(
Modifier
.fillMaxWidth()
.clip(RoundedCornerShape(22.dp))
.background(Color.Black.copy(alpha = 0.22f))
.padding(horizontal = 16.dp, vertical = 14.dp),
horizontalAlignment = Alignment.Start,
) {
// Idle, Blocked and any finished state get a heading with action buttons; Progress and Paused get
// a status line with a Stop button.
if (recovery !is RecoveryState.Progress && recovery !is RecoveryState.Paused) {
if (recovery is RecoveryState.Blocked) {
Heading(if (recovery.reason == BlockReason.NEEDS_WIFI)
strings.recoveryNeedsWifi else strings.recoveryFailed)
Spacer(Modifier.height(12.dp))
ContentContainer {
ClickableLabel(strings.chaptersRetry, true) {
// Retry starts a new recovery pass for this variant.
scope.launch { recoverer.start(VariantId(title)) }
}
}
} else if (ai == null || ai.chapters.isNotEmpty()) {
if (ai != null && !ai.applied && !ai.dismissed) {
// A proposal is waiting to be accepted or dismissed.
Heading(strings.aiProposed(ai.chapters.size))
val size = ai.chapters.size
val detected = ai.detectedCount()
// The detail caption appears only when at least two, but not all, proposed chapters were detected.
// With 12 proposed chapters, 5 detected shows it, while 1 or 12 detected hides it.
if (detected in 2 until size) {
Spacer(Modifier.height(4.dp))
Caption(strings.aiProposedDetail(detected))
}
Spacer(Modifier.height(12.dp))
ContentContainer {
ClickableLabel(strings.aiApply, true) {
scope.launch { recoverer.accept(VariantId(title)) }
}
ClickableLabel(strings.aiDismiss, false) {
scope.launch { recoverer.dismiss(VariantId(title)) }
}
}
} else if (ai != null && ai.applied) {
Row(verticalAlignment = Alignment.CenterVertically) {
ImageIcon(R.drawable.ph_check, 16.dp, ColorTokens.surfaceColor)
Spacer(Modifier.width(8.dp))
Text(
strings.aiApplied,
Modifier.weight(1f),
color = Color.White,
fontWeight = FontWeight.Bold,
fontFamily = LoadingDefaults.fontFamily,
fontSize = 14.sp,
)
ClickableLabel(strings.chaptersRestore, false) {
scope.launch { recoverer.restore(VariantId(title)) }
}
}
} else {
Heading(strings.aiTitle)
Spacer(Modifier.height(4.dp))
Caption(strings.aiHint)
Spacer(Modifier.height(12.dp))
ContentContainer {
ClickableLabel(strings.aiTitle, true) {
scope.launch { recoverer.start(VariantId(title)) }
}
}
}
} else {
// The search finished but produced no chapters; this branch applies whether or not that empty
// result was marked applied or dismissed.
Heading(strings.recoveryNoResult)
Spacer(Modifier.height(12.dp))
ContentContainer {
ClickableLabel(strings.chaptersRetry, true) {
scope.launch { recoverer.start(VariantId(title)) }
}
}
}
} else {
// The else arm gives the when a value for every other state, although this branch is only entered
// for Progress or Paused.
val caption = when (recovery) {
is RecoveryState.Paused -> if (recovery.reason == PauseReason.HEAT)
strings.recoveryPausedHeat else strings.recoveryPausedBattery
is RecoveryState.Progress -> when (recovery.kind) {
ProgressKind.READING -> strings.recoveryReading
// The fraction is scaled to a whole percent by truncation, so 0.457 becomes 45.
ProgressKind.SPEECH -> strings.recoverySpeech((recovery.fraction * 100).toInt())
ProgressKind.SILENCE -> strings.recoverySilence((recovery.fraction * 100).toInt())
}
else -> ""
}
Heading(caption)
if (recovery is RecoveryState.Progress) {
Spacer(Modifier.height(10.dp))
// Thin progress track with the filled part on top.
Box(
Modifier
.fillMaxWidth()
.height(3.dp)
.clip(CircleShape)
.background(Color.White.copy(alpha = 0.14f)),
) {
Box(
Modifier
.fillMaxWidth(recovery.fraction.coerceIn(0.02f, 1f))
.height(3.dp)
.background(ColorTokens.surfaceColor),
)
}
}
Spacer(Modifier.height(12.dp))
ContentContainer {
ClickableLabel(strings.recoveryCancel, false) {
// Unlike the other actions, cancel is called directly on the click rather than inside a launched
// coroutine.
recoverer.cancel(VariantId(title))
}
}
}
}
Spacer(Modifier.height(12.dp))
}

@Composable
fun Caption(text: String) {
// Secondary text in 60% white at 12 sp.
Text(
text,
color = Color.White.copy(alpha = 0.6f),
fontFamily = LoadingDefaults.fontFamily,
fontSize = 12.sp,
lineHeight = 16.sp,
)
}

@Composable
fun Heading(text: String) {
// Bold white 15 sp title line used for every panel state.
Text(
text,
color = Color.White,
fontWeight = FontWeight.Bold,
fontFamily = LoadingDefaults.fontFamily,
fontSize = 15.sp,
)
}

/**
 * Converts a position within the current track into chapter terms. When trackOf returns null or
 * there is no index, track and current stay null: the index becomes 0, the position stays the raw
 * positionMs and the duration is the whole book's. The duration is taken from the chapter's own
 * durationMs, then from the gap to the next start, then from the book. Example: a chapter starting
 * at 600,000 with the next at 1,500,000 and track 900,000 gives position 300,000 and duration
 * 900,000.
 */
fun resolveChapterState(
playingBook: PlayingBook,
chapters: ChapterIndex?,
positionMs: Long,
): ChapterPosition {
val ref = trackOf(playingBook.uri)
val track = ref?.let {
if (chapters != null) chapters.absolutePosition(it.trackIndex, positionMs) else null
}
val current = track?.let { chapters?.chapterAt(it) }
// The current chapter ends where the first chapter starting after it begins.
val next = if (current == null || chapters == null) null
else chapters.chapters
.firstOrNull { it.startMs > current.startMs }?.startMs
return ChapterPosition(
current = current,
currentIndex = current?.let { chapters?.chapters?.indexOf(it) } ?: 0,
count = chapters?.chapters?.size ?: 0,
chapterPositionMs = if (current != null && track != null)
(track - current.startMs).coerceAtLeast(0) else positionMs,
chapterDurationMs = current?.durationMs
?: if (current != null && next != null) next - current.startMs else playingBook.durationMs,
absoluteMs = track,
)
}

/**
 * Negative input is shown as 0:00, and milliseconds are truncated to whole seconds. Example:
 * 3,725,000 ms gives 3725 s and 62 min, so the result is "1:02:05"; 65,000 ms gives "1:05".
 */
fun formatDuration(ms: Long): String {
val s = (if (ms < 0) 0L else ms) / 1000
val m = s / 60
return if (m >= 60) "%d:%02d:%02d".format(m / 60, m % 60, s % 60)
else "%d:%02d".format(m, s % 60)
}

/**
 * The speed is rounded to whole hundredths with Math.rint, which rounds halves to the even
 * neighbour. Examples: 1.25 gives 125 and minor 5, shown as "1.25×"; 1.5 gives 150, shown as
 * "1.5×"; 1.0 is shown as "1.0×".
 */
fun formatSpeed(s: Float): String {
// One decimal when the hundredths digit is zero, otherwise two.
val hundredths = Math.rint((s * 100).toDouble()).toFloat().toInt()
val minor = hundredths % 10
val value = hundredths / 100f
return if (minor == 0) "%.1f×".format(value) else "%.2f×".format(value)
}

/**
 * Only Language.EN gets the English set; every other language, not only Russian, gets the Russian
 * strings with isRussian = true.
 */
fun stringsFor(language: Language): PlayerStrings = when (language) {
Language.EN -> PlayerStrings(
shrink = "Collapse player",
more = "More",
play = "Play",
pause = "Pause",
back15 = "Back 15 seconds",
forward30 = "Forward 30 seconds",
favorite = "Favourite",
rewindTitle = "Smart rewind",
rewindSub = "After a long pause the book steps back 5–30 seconds",
speedRow = "Speed",
chapters = "Chapters",
shareBook = SwitchLambda(27),
timerRow = "Timer",
voiceRow = "Narration",
sleepTitle = "Sleep timer",
sleepStart = "Start",
sleepOff = "Turn off",
sleepEnd = "End of chapter",
sleepRemaining = PlayerStringLambda(14),
sleepClockAt = PlayerStringLambda(15),
sleepOption = SwitchLambda(28),
speedTitle = "Speed",
silenceSkip = "Skip silence",
silenceSub = "Shortens pauses between phrases",
chaptersTitle = "Chapters",
chaptersCount = PlayerStringLambda(16),
chaptersAll = "All chapters",
chapterUnheard = "Not listened",
chapterMarker = "now",
chapterHeard = "listened",
voiceTitle = "Narration",
voiceInfo = "Looking for other narrations…",
voiceNone = "No other narrations at the sources yet",
voiceDistinct = "Listening now",
voiceOnlyOne = "Position moved approximately",
voiceUnavailable = "This narration is unavailable right now",
voiceMoved = PlayerStringLambda(17),
voiceLeadChapters = "No site is serving this book right now",
menuMore = "More",
menuReloadCover = "Reload cover",
menuChangeCover = "Import cover",
coverResolving = "Looking for another cover…",
coverChanged = "Cover changed",
coverCycleEnd = "No other covers found — tap again to start over",
coverSynced = "Cover saved and synced to the cloud",
coverLocalOnly = "Cloud unavailable: the cover is saved on this device only",
coverChangeFailed = "Couldn't set the cover",
posTopStart = "Move to top left",
posTopEnd = "Move to top right",
posBottomStart = "Move to bottom left",
posBottomEnd = "Move to bottom right",
addBookmark = "Add a marker",
bookmarkToast = "Marker added",
markersTitle = "Markers",
markersCount = PlayerStringLambda(18),
bookmarkDelete = "Delete marker",
back = "Go back",
close = "Close player",
boostLabels = listOf("Off", "Light", "Normal", "Aggressive"),
aiTitle = "Find chapters",
aiHint = "From the narrator's pauses and spoken “Chapter…”. Nothing changes until you accept",
recoveryReading = "Reading the markup…",
recoverySpeech = LabelLambda(29),
recoverySilence = PlayerStringLambda(1),
recoveryPausedHeat = "Paused: the phone is hot",
recoveryPausedBattery = "Paused: low battery",
recoveryNeedsWifi = "An online book has to be read in full — connect to Wi\u2011Fi",
recoveryFailed = "Couldn't read the book's audio",
recoveryNoResult = "No chapters found: the pauses are uniform",
aiProposed = PlayerStringLambda(2),
aiProposedDetail = PlayerStringLambda(3),
aiApplied = "Chapters found automatically",
aiApply = "Apply",
aiDismiss = "Not now",
chaptersRestore = "Restore original",
chaptersRetry = "Search again",
recoveryCancel = "Stop",
aiAction = PlayerStringLambda(4),
isRussian = false,
)
else -> PlayerStrings(
shrink = "Свернуть плеер",
more = "Ещё",
play = "Слушать",
pause = "Пауза",
back15 = "Назад на 15 секунд",
forward30 = "Вперёд на 30 секунд",
favorite = "В избранное",
rewindTitle = "Умная перемотка",
rewindSub = "После долгой паузы книга откатывается на 5–30 секунд",
speedRow = "Скорость",
chapters = "Главы",
shareBook = SwitchLambda(25),
timerRow = "Таймер",
voiceRow = "Озвучка",
sleepTitle = "Таймер сна",
sleepStart = "Запустить",
sleepOff = "Выключить",
sleepEnd = "До конца главы",
sleepRemaining = PlayerStringLambda(0),
sleepClockAt = PlayerStringLambda(5),
sleepOption = SwitchLambda(26),
speedTitle = "Скорость",
silenceSkip = "Пропуск тишины",
silenceSub = "Паузы между фразами становятся короче",
chaptersTitle = "Главы",
chaptersCount = PlayerStringLambda(6),
chaptersAll = "Все главы",
chapterUnheard = "Непрослушанные",
chapterMarker = "сейчас",
chapterHeard = "прослушано",
voiceTitle = "Озвучка",
voiceInfo = "Ищем другие озвучки…",
voiceNone = "Других озвучек у источников пока нет",
voiceDistinct = "Слушаете сейчас",
voiceOnlyOne = "Место перенесено примерно",
voiceUnavailable = "Эта озвучка сейчас недоступна",
voiceMoved = PlayerStringLambda(7),
voiceLeadChapters = "Ни один сайт сейчас не отдаёт эту книгу",
menuMore = "Ещё",
menuReloadCover = "Другая обложка",
menuChangeCover = "Своя обложка из файла",
coverResolving = "Ищем другую обложку…",
coverChanged = "Обложка заменена",
coverCycleEnd = "Других обложек не нашли — нажмите ещё раз, чтобы начать заново",
coverSynced = "Обложка сохранена и ушла в облако",
coverLocalOnly = "Облако недоступно: обложка сохранена только на этом устройстве",
coverChangeFailed = "Не удалось поставить обложку",
posTopStart = "Переместить в левый верхний угол",
posTopEnd = "Переместить в правый верхний угол",
posBottomStart = "Переместить в левый нижний угол",
posBottomEnd = "Переместить в правый нижний угол",
addBookmark = "Поставить маркер",
bookmarkToast = "Маркер поставлен",
markersTitle = "Маркеры",
markersCount = PlayerStringLambda(9),
bookmarkDelete = "Удалить маркер",
back = "Вернуться",
close = "Закрыть плеер",
boostLabels = listOf("Выкл", "Мягко", "Обычно", "Сильно"),
aiTitle = "Найти главы",
aiHint = "По паузам чтеца и словам «Глава…» в речи. Разметка не изменится, пока вы её не примете",
recoveryReading = "Читаю разметку…",
recoverySpeech = PlayerStringLambda(10),
recoverySilence = PlayerStringLambda(11),
recoveryPausedHeat = "Пауза: телефон нагрелся",
recoveryPausedBattery = "Пауза: мало заряда",
recoveryNeedsWifi = "Книгу с сайта нужно прочитать целиком — подключитесь к Wi\u2011Fi",
recoveryFailed = "Не удалось прочитать звук книги",
recoveryNoResult = "Глав не нашлось: паузы в записи ровные",
aiProposed = PlayerStringLambda(12),
aiProposedDetail = PlayerStringLambda(8),
aiApplied = "Главы найдены автоматически",
aiApply = "Применить",
aiDismiss = "Не надо",
chaptersRestore = "Вернуть исходные",
chaptersRetry = "Искать снова",
recoveryCancel = "Остановить",
aiAction = PlayerStringLambda(13),
isRussian = true,
)
}

/**
 * Chooses among three word forms by the last digits of n: 1, 21 and 101 give one; 2–4 and 22–24
 * give few; 11–14, 111 and anything else, such as 5 or 25, give many. Negative n always yields
 * many, because Kotlin's % keeps the sign and neither remainder test then matches.
 */
fun pluralForm(n: Int, one: String, few: String, many: String): String {
val mod100 = n % 100
val mod10 = n % 10
return when {
mod100 in 11..14 -> many
mod10 == 1 -> one
mod10 in 2..4 -> few
else -> many
}
}
