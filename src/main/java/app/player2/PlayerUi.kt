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

@Composable
fun ChapterSection(title: String, chapters: ChapterIndex, strings: PlayerStrings) {
val bookChapters = chapters.chapters
val recoverer = koinInject<ChapterRecoverer>()
val companion = koinInject<ChapterCompanion>()
val scope = rememberCoroutineScope()
val r by recoverer.stateFlow.collectAsState()
val aiResult by companion.recoverer.state.collectAsState()
// Keyed on Unit, so load runs once while this section stays in composition, even if title later
// changes.
LaunchedEffect(Unit) {
companion.load(title)
}
val recovery = r[VariantId(title)] ?: RecoveryState.Idle
val ai = aiResult[title]
// Recovery is offered when the source gives nothing useful: a file of at least
// 8 minutes with a single chapter or chapters averaging over an hour, or, without
// a known duration, at most one chapter.
val sourceDurationMs = chapters.durationMs
// Worked numbers: a 3-hour file (10,800,000 ms) with 2 chapters averages 5,400,000 ms per chapter,
// which is over an hour, so recovery is offered. A 5-minute file never qualifies. coerceAtLeast(1)
// keeps an empty chapter list from dividing by zero and counts it as a single chapter.
val sourceGivesUsNothing = if (sourceDurationMs != null) {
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
// Returning here draws nothing, not even the trailing spacer.
if (!show) return
Column(
Modifier
.fillMaxWidth()
.clip(RoundedCornerShape(22.dp))
.background(Color.Black.copy(alpha = 0.22f))
.padding(horizontal = 16.dp, vertical = 14.dp),
horizontalAlignment = Alignment.Start,
) {
// While recovery is running or paused, the card shows only a status line and a Stop button. Every
// other state shows a result or an action.
if (recovery !is RecoveryState.Progress && recovery !is RecoveryState.Paused) {
if (recovery is RecoveryState.Blocked) {
Heading(if (recovery.reason == BlockReason.NEEDS_WIFI)
strings.recoveryNeedsWifi else strings.recoveryFailed)
Spacer(Modifier.height(12.dp))
ContentContainer {
ClickableLabel(strings.chaptersRetry, true) {
scope.launch { recoverer.start(VariantId(title)) }
}
}
} else if (ai == null || ai.chapters.isNotEmpty()) {
// Applied and dismissed proposals are excluded, so the same result cannot be offered twice.
if (ai != null && !ai.applied && !ai.dismissed) {
// A proposal is waiting to be accepted or dismissed.
Heading(strings.aiProposed(ai.chapters.size))
val size = ai.chapters.size
val detected = ai.detectedCount()
// The detail caption appears only when the detected count is at least 2 and below the proposal
// size. A proposal made wholly of detected chapters, or with fewer than 2, gets the heading alone.
if (detected in 2 until size) {
Spacer(Modifier.height(4.dp))
Caption(strings.aiProposedDetail(ai.detectedCount() - 1))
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
Heading(strings.recoveryNoResult)
Spacer(Modifier.height(12.dp))
ContentContainer {
ClickableLabel(strings.chaptersRetry, true) {
scope.launch { recoverer.start(VariantId(title)) }
}
}
}
} else {
val caption = when (recovery) {
is RecoveryState.Paused -> if (recovery.reason == PauseReason.HEAT)
strings.recoveryPausedHeat else strings.recoveryPausedBattery
is RecoveryState.Progress -> when (recovery.kind) {
ProgressKind.READING -> strings.recoveryReading
// fraction runs from 0 to 1 and is truncated to a whole percent, so 0.456 shows as 45.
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
recoverer.cancel(VariantId(title))
}
}
}
}
// This spacer separates the card from whatever follows it. It is skipped when the card is hidden.
Spacer(Modifier.height(12.dp))
}

@Composable
fun Caption(text: String) {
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
Text(
text,
color = Color.White,
fontWeight = FontWeight.Bold,
fontFamily = LoadingDefaults.fontFamily,
fontSize = 15.sp,
)
}

fun formatSpeed(s: Float): String {
// One decimal when the hundredths digit is zero, otherwise two.
val hundredths = Math.rint((s * 100).toDouble()).toFloat().toInt()
val minor = hundredths % 10
val value = hundredths / 100f
return if (minor == 0) "%.1f×".format(value) else "%.2f×".format(value)
}

/**
 * Worked cases: 1, 21 and 101 take one; 2–4 and 22–24 take few; 11–14 and 111–114 take many
 * because of the first check; 5–20 and 25 also take many.
 */
fun pluralForm(n: Int, one: String, few: String, many: String): String {
val mod100 = n % 100
val mod10 = n % 10
return when {
// The teens check must come first, or 11 would match mod10 == 1 and take the singular form.
mod100 in 11..14 -> many
mod10 == 1 -> one
mod10 in 2..4 -> few
else -> many
}
}
