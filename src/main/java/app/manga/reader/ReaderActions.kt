package app.manga.reader

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.ViewCarousel
import androidx.compose.material.icons.filled.ViewDay
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.flow.ops.AiStatus
import app.flow.ops.AiUnavailableReason
import app.flow.ops.ChapterTranslationController
import app.flow.ops.MangaTranslateUi
import app.flow.ops.ModelState
import app.haptics.HapticFeedback
import app.progress.ChapterProgressValue
import app.progress.ReadingMode
import app.settings.ReaderSettings
import app.text.ThemeMode
import app.ui.util.UiHelpers
import com.example.myapplication.manga.domain.MangaChapter
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * The reader's layout actions, as its top bar ([ReaderActions]) calls them: [change] switches the reading mode
 * ([PAGED]) or the pager's direction ([RTL]) of [settings]; [toggleCrop] and [openChapters] pass on.
 */
class ReaderController(
    private val settings: ReaderSettings,
    private val onLayoutChange: (ReadingMode, ChapterProgressValue) -> Unit,
    private val onToggleCrop: () -> Unit,
    private val onOpenChapters: () -> Unit,
) {
    fun change(setting: Int, on: Boolean) = when (setting) {
        PAGED -> onLayoutChange(if (on) ReadingMode.Paged else ReadingMode.Webtoon, settings.direction)
        else -> onLayoutChange(settings.mode, if (on) ChapterProgressValue.Rtl else ChapterProgressValue.Ltr)
    }

    fun toggleCrop() = onToggleCrop()

    fun openChapters() = onOpenChapters()

    companion object {
        const val PAGED = 0
        const val RTL = 1
    }
}

/**
 * The actions of the reader's top bar: the translate switch, the layout (strip or pages), the chapter list, and a
 * menu with the pager's direction and margin cropping. The switch is the first commit's (the last case of app/splash/ComposeLambda,
 * its toggle MultiActionLambda kind 11 running SuspendTask kind 6): it shows on only while translation is enabled
 * and allowed; while AI is unavailable it is dimmed, takes no toggle and the reason shows under it. Otherwise a
 * toggle first calls [onToggleTranslation], then asks the controller; an accepted enable whose models are not ready
 * yet calls [onOpenSettings].
 */
@Composable
fun ReaderActions(
    settings: ReaderSettings,
    controller: ReaderController,
    translationSettings: ChapterTranslationController,
    translationState: MangaTranslateUi,
    translationEnabled: Boolean,
    showOriginalTitle: Boolean,
    onToggleTranslation: () -> Unit,
    onSettingChange: (Int, Boolean) -> Unit,
    onOpenSettings: () -> Unit,
) {
    val ru = showOriginalTitle
    val reason = (translationState.availability as? AiStatus.AiUnavailable)?.reason
    val scope = rememberCoroutineScope()
    val menuOpen = remember { mutableStateOf(false) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.width(76.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            val label = if (ru) "Перевод" else "Translate"
            Text(label, color = Color.White, fontSize = 11.sp)
            UiHelpers.IosSwitch(
                translationState.enabled && reason == null,
                Modifier.alpha(if (reason != null) 0.4f else 1.0f).semantics { contentDescription = label },
                0L,
                { on: Boolean ->
                    if (reason == null) {
                        onToggleTranslation()
                        scope.launch {
                            val accepted = translationSettings.setEnabled(on)
                            if (on && accepted && translationSettings.state.value.models !is ModelState.ModelsReady) onOpenSettings()
                        }
                    }
                },
                currentComposer, 0, 4,
            )
            if (reason != null) {
                Text(refusal(reason, ru), color = Color.White.copy(alpha = 0.6f), fontSize = 10.sp, lineHeight = 11.sp, textAlign = TextAlign.Center)
            } else if (translationEnabled) {
                Text(if (ru) "Включён" else "On", color = Color.White.copy(alpha = 0.6f), fontSize = 10.sp)
            }
        }
        val paged = settings.mode == ReadingMode.Paged
        IconButton({ onSettingChange(ReaderController.PAGED, !paged) }, Modifier.size(40.dp)) {
            Icon(
                if (paged) Icons.Filled.ViewDay else Icons.Filled.ViewCarousel,
                if (paged) (if (ru) "Лента" else "Strip") else (if (ru) "Страницы" else "Pages"),
                tint = Color.White,
            )
        }
        IconButton(controller::openChapters, Modifier.size(40.dp)) {
            Icon(Icons.AutoMirrored.Filled.List, if (ru) "Главы" else "Chapters", tint = Color.White)
        }
        Box {
            IconButton({ menuOpen.value = true }, Modifier.size(40.dp)) {
                Icon(Icons.Filled.MoreVert, if (ru) "Ещё" else "More", tint = Color.White)
            }
            DropdownMenu(menuOpen.value, { menuOpen.value = false }) {
                if (paged) {
                    val rtl = settings.direction == ChapterProgressValue.Rtl
                    DropdownMenuItem(
                        { Text(if (rtl) (if (ru) "Слева направо" else "Left to right") else (if (ru) "Справа налево" else "Right to left")) },
                        { menuOpen.value = false; onSettingChange(ReaderController.RTL, !rtl) },
                        leadingIcon = { Icon(Icons.Filled.SwapHoriz, null) },
                    )
                }
                DropdownMenuItem(
                    { Text(if (ru) "Обрезать поля" else "Crop margins") },
                    { menuOpen.value = false; controller.toggleCrop() },
                    leadingIcon = { Icon(Icons.Filled.Crop, null) },
                )
            }
        }
    }
}

private fun refusal(reason: AiUnavailableReason, ru: Boolean) = when (reason) {
    AiUnavailableReason.UNOFFICIAL_BUILD -> if (ru) "Только в официальной сборке" else "Official build only"
    AiUnavailableReason.NO_AI_KEY -> if (ru) "Нужен ключ ИИ" else "AI key needed"
}

/**
 * The page slider of the bottom bar, between the first and the last page's numbers: a drag lands on whole pages,
 * with one haptic tick and one [onPageSelected] for each page it crosses.
 */
@Composable
fun DualSlider(pageCount: Int, currentIndex: Int, onPageSelected: (Int) -> Unit) {
    val view = LocalView.current
    val last = pageCount - 1
    val step = remember { mutableIntStateOf(currentIndex) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("1", color = Color.White, fontSize = 12.sp)
        Slider(
            value = if (last > 0) currentIndex.toFloat() / last else 0f,
            onValueChange = { fraction ->
                val page = (last * fraction).roundToInt().coerceIn(0, last)
                if (page != step.intValue) {
                    step.intValue = page
                    HapticFeedback.perform(view, ThemeMode.Tick)
                    onPageSelected(page)
                }
            },
            modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
            steps = (pageCount - 2).coerceAtLeast(0),
        )
        Text("$pageCount", color = Color.White, fontSize = 12.sp)
    }
}

/** A previous/next chapter button of the bottom bar: its [icon] before the [label], or after it. */
@Composable
fun ReaderNavButton(icon: ImageVector, label: String, enabled: Boolean, onClick: () -> Unit, iconFirst: Boolean = true) {
    TextButton(onClick, enabled = enabled) {
        if (iconFirst) Icon(icon, contentDescription = null)
        Spacer(Modifier.width(4.dp))
        Text(label)
        if (!iconFirst) Icon(icon, contentDescription = null)
    }
}

/** A chapter's line in the reader: "Глава 12 · name" ([ru]) or "Chapter 12 · name", the url when it has neither. */
internal fun chapterTitle(chapter: MangaChapter, ru: Boolean): String {
    val number = chapter.number?.let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }
    val head = number?.let { (if (ru) "Глава " else "Chapter ") + it }
    return listOfNotNull(head, chapter.name?.takeIf { it.isNotBlank() }).joinToString(" · ").ifEmpty { chapter.url }
}
