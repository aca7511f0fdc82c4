/*
 * Draws the self-update dialog and turns each state of the injected AppUpdater into a header, a
 * progress card, detail panels and action buttons. UpdateDialog collects the updater's state flow
 * and builds a Face from it, which drives the animated title and body and the StatusCard. Below
 * that come the version row, the changelog, the signing card and the buttons. StatusRow only turns
 * taps into the callbacks UpdateDialog passes in, which call the updater, open the
 * install-permission settings or launch a release or store page. The other composables and helpers
 * are layout pieces and small calculations that these two share.
 */
package app.ui.actions

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.HapticFeedbackConstants
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import card.StatusCard
import android.content.Context
import com.mikepenz.markdown.m3.Markdown
import com.mikepenz.markdown.m3.markdownTypography
import java.util.Locale
import kotlin.math.roundToInt
import app.anilist.Language
import org.koin.compose.koinInject
import app.carousel.FaceTone
import theme.IndicatorColors
import app.update.AppUpdater
import app.update.AvailableState
import app.update.DownloadingState
import app.update.FailedState
import app.update.NeedsPermissionState
import app.update.NetworkMonitor2
import app.update.ReadyState
import app.update.UpToDateState
import app.update.UpdateState
import app.update.UpdateState.Checking
import app.update.UpdateState.Idle
import app.update.UpdateStrings
import app.update.UpdateStrings2
import util.formatMegabytes

/**
 * Picks the buttons for the current state: a full-width primary button (where the state has one)
 * and one or two secondary text buttons. The callbacks are called as they stand, so the screen
 * that owns this row decides what each action does.
 */
@Composable
fun StatusRow(
    state: UpdateState,
    strings: UpdateStrings,
    onClose: () -> Unit,
    onUpdateNow: () -> Unit,
    onInstallNow: () -> Unit,
    onCancelDownload: () -> Unit,
    onCheckNow: () -> Unit,
    onAllowInstalls: () -> Unit,
    onOpenRelease: (String?) -> Unit
) {
    val secondaryColor = MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // An exhaustive when over the sealed states, so adding a new UpdateState subtype fails to
        // compile until it gets a branch here.
        when (state) {
            UpdateState.Disabled -> {
                // Passing null makes openRelease fall back to the app's store page.
                ActionButton(text = strings.openFdroid, container = IndicatorColors.accentColor, onClick = { onOpenRelease(null) })
                ActionText(text = strings.close, color = secondaryColor, onClick = onClose)
            }
            // While a check runs, or before one starts, the only action offered is closing.
            Checking, Idle -> {
                ActionText(text = strings.close, color = secondaryColor, onClick = onClose)
            }
            is UpToDateState -> {
                ActionButton(text = strings.checkNow, container = IndicatorColors.accentColor, onClick = onCheckNow)
                ActionText(text = strings.close, color = secondaryColor, onClick = onClose)
            }
            is AvailableState -> {
                ActionButton(text = strings.updateNow, container = IndicatorColors.accentColor, onClick = onUpdateNow)
                ActionText(text = strings.later, color = secondaryColor, onClick = onClose)
            }
            is DownloadingState -> {
                // During a download, closing is the main action and cancelling is the secondary
                // one.
                ActionButton(text = strings.close, container = IndicatorColors.accentColor, onClick = onClose)
                ActionText(text = strings.cancelDownload, color = secondaryColor, onClick = onCancelDownload)
            }
            is ReadyState -> {
                ActionButton(text = strings.installNow, container = IndicatorColors.successColor, onClick = onInstallNow)
                ActionText(text = strings.later, color = secondaryColor, onClick = onClose)
            }
            is NeedsPermissionState -> {
                ActionButton(text = strings.allowInstalls, container = IndicatorColors.accentColor, onClick = onAllowInstalls)
                ActionText(text = strings.later, color = secondaryColor, onClick = onClose)
            }
            is FailedState -> {
                // Retry repeats the step that failed: checking, installing or downloading.
                val retry = when (state.kind.ordinal) {
                    0 -> onCheckNow
                    3 -> onInstallNow
                    else -> onUpdateNow
                }
                ActionButton(text = strings.retry, container = IndicatorColors.accentColor, onClick = retry)
                // A missing or blank release URL hides the release-page link, so a FailedState
                // without release data shows only Retry and Close.
                val releaseUrl = state.release?.htmlUrl?.takeIf { !it.isBlank() }
                if (releaseUrl != null) {
                    ActionText(text = strings.openReleasePage, color = secondaryColor, onClick = { onOpenRelease(releaseUrl) })
                }
                ActionText(text = strings.close, color = secondaryColor, onClick = onClose)
            }
        }
    }
}

/**
 * Secondary action drawn as a plain text button in the given colour.
 */
@Composable
fun ActionText(text: String, color: Color, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(text = text, color = color)
    }
}

/**
 * Primary action: full width, 48dp tall, with white text on the given container colour.
 */
@Composable
fun ActionButton(text: String, container: Color, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(containerColor = container, contentColor = Color.White)
    ) {
        Text(text = text)
    }
}

/**
 * Signing-information card. When title is present, its last line shows a shortened form of the
 * first certificate digest that UpdateDialog passes in.
 */
@Composable
fun ItemCard(strings: UpdateStrings, title: String?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Filled.Info,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = IndicatorColors.successColor
            )
            Spacer(modifier = Modifier.width(10.dp))
            Column {
                Text(
                    text = strings.securityTitle,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif
                )
                Text(
                    text = strings.signedByAuthor,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    fontFamily = FontFamily.SansSerif
                )
            }
        }
        Text(
            text = strings.securityBody,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
            fontFamily = FontFamily.SansSerif,
            lineHeight = 18.sp
        )
        // A null title leaves out the fingerprint line. For example, "AB12CD34EF567890A1B2C3D4"
        // becomes "AB12 CD34 EF56 7890…C3D4". An 8-character value such as "ABCDEFGH" gives "ABCD
        // EFGH…EFGH", because the tail overlaps the groups.
        if (title != null) {
            // Shortened fingerprint: the first four groups of four characters, then the last four.
            val fingerprint = "${strings.signatureLabel}: " +
                title.chunked(4).take(4).joinToString(" ") + "\u2026" + title.takeLast(4)
            Text(
                text = fingerprint,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                fontFamily = FontFamily.SansSerif
            )
        }
    }
}

/**
 * Reads AppUpdater.state on every recomposition and maps it to a Face (title, body, tone,
 * fraction, centre visual). It also derives the release shown for the current state. showDialog
 * starts a check and gates the version row and signing card; onDismiss is wired to every Close or
 * Later action.
 */
@Composable
fun UpdateDialog(language: Language, showDialog: Boolean, onDismiss: () -> Unit) {
    val updater = koinInject<AppUpdater>()
    val signatureChecker = koinInject<NetworkMonitor2>()
    val updateState by updater.state.collectAsState()
    // The strings are rebuilt only when language changes, not on each state update.
    val strings = remember(language) { UpdateStrings2.forLanguage(language) }
    val context = LocalContext.current
    val hostView = LocalView.current

    // Russian output uses a comma as the decimal separator in the sizes below and in
    // formatMegabytes.
    val isRu = language == Language.RU

    // Whatever the install-sources settings screen returns, the install is attempted again; the
    // updater handles the case where permission is still missing.
    val installPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        updater.installDownloaded()
    }

    // Runs each time showDialog changes, so a check is started every time the dialog becomes
    // visible and not when it is hidden.
    LaunchedEffect(showDialog) {
        if (showDialog) updater.triggerCheck()
    }

    val currentVersion = updater.currentVersion
    // Builds the header content for the state. The fraction is the share of the ring to fill, and
    // it is null only for Checking and Idle.
    val header = when (val state = updateState) {
        UpdateState.Disabled -> Face(
            strings.unavailableTitle,
            strings.unavailableBody,
            FaceTone.Active,
            1f,
            Glyph(Icons.Filled.Info, IndicatorColors.accentColor)
        )
        Checking, Idle -> Face(
            strings.checkingTitle,
            strings.checkingBody,
            FaceTone.Active,
            null,
            LoadingVisual
        )
        is UpToDateState -> Face(
            strings.upToDateTitle,
            strings.upToDateBody(currentVersion),
            FaceTone.Success,
            1f,
            Glyph(Icons.Filled.CheckCircle, IndicatorColors.successColor)
        )
        is AvailableState -> {
            val sizeBytes = state.release.sizeBytes
            // Size in decimal megabytes. For example, 25,400,000 bytes is 25.4, which is at least
            // 10, so it rounds to "25 MB". 3,456,000 bytes gives "3.5 MB", or "3,5" in Russian. A
            // size of zero or less shows an em dash.
            val size = if (sizeBytes > 0L) {
                val megabytes = sizeBytes.coerceAtLeast(0L) / 1E06
                val number = if (megabytes >= 10.0) {
                    megabytes.roundToInt().toString()
                } else {
                    String.format(Locale.ROOT, "%.1f", megabytes)
                }
                (if (isRu) number.replace('.', ',') else number) + " " + strings.megabyte
            } else {
                "\u2014"
            }
            Face(
                strings.availableTitle,
                strings.availableBody(state.release.tag, size),
                FaceTone.Active,
                0f,
                Glyph(Icons.Filled.ArrowDownward, IndicatorColors.accentColor)
            )
        }
        is DownloadingState -> Face(
            strings.downloadingTitle,
            strings.downloadingHint,
            FaceTone.Active,
            progressOf(state),
            Percent((progressOf(state) * 100).roundToInt())
        )
        is ReadyState -> Face(
            strings.readyTitle,
            strings.readyBody(state.release.tag),
            FaceTone.Success,
            1f,
            Glyph(Icons.Filled.CheckCircle, IndicatorColors.successColor)
        )
        is NeedsPermissionState -> Face(
            strings.permissionTitle,
            strings.permissionBody,
            FaceTone.Active,
            1f,
            Glyph(Icons.Filled.Info, IndicatorColors.accentColor)
        )
        is FailedState -> {
            // Failure kinds by ordinal: 0 check, 1 download, 2 verify, 3 install. StatusRow's
            // retry maps 1 and 2 to downloading again.
            val (title, message) = when (state.kind.ordinal) {
                0 -> strings.checkFailedTitle to strings.checkFailedBody
                1 -> strings.downloadFailedTitle to strings.downloadFailedBody
                2 -> strings.verifyFailedTitle to strings.verifyFailedBody
                3 -> strings.installFailedTitle to strings.installFailedBody
                else -> throw NoWhenBranchMatchedException()
            }
            Face(
                title,
                message,
                FaceTone.Error,
                1f,
                Glyph(Icons.Filled.Error, IndicatorColors.accentColor)
            )
        }
    }

    // The release only exists for states that carry one; Disabled, Checking, Idle and UpToDate
    // give null.
    val release = when (val state = updateState) {
        is AvailableState -> state.release
        is DownloadingState -> state.release
        is ReadyState -> state.release
        is NeedsPermissionState -> state.release
        is FailedState -> state.release
        else -> null
    }
    // The last-check time is known only in UpToDateState, so the "last check" line appears only
    // there.
    val checkedAt = (updateState as? UpToDateState)?.checkedAt

    // Caps the sheet at 88% of the screen height and scrolls the rest, so an 800dp screen allows
    // up to 704dp.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = (LocalConfiguration.current.screenHeightDp * 0.88f).dp)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(top = 8.dp)
            .navigationBarsPadding()
            .padding(bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Keyed on the title and body text, so the fade runs only when the text changes. Progress
        // updates during a download keep the same downloading title and hint, so they do not
        // trigger it.
        AnimatedContent(
            targetState = header.title to header.body,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "updateHeader"
        ) { (title, message) ->
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text = title, textAlign = TextAlign.Center)
                Text(text = message, textAlign = TextAlign.Center)
            }
        }

        StatusCard(header.fraction, header.tone, Modifier.padding(vertical = 6.dp), 0f, 0f) {
            // Glyph shows a tinted icon and Percent shows its number. Any other visual, such as
            // the one used while checking, shows a spinning indicator.
            when (val visual = header.center) {
                is Glyph -> Icon(imageVector = visual.icon, contentDescription = null, tint = visual.tint)
                is Percent -> Text(text = "${visual.value}%")
                else -> CircularProgressIndicator()
            }
        }

        // Progress line built as downloaded, then "/ total" when the total is known, then the
        // unit, then the speed. For 5,000,000 of 20,000,000 bytes after 2,500 ms, the ring is at
        // 0.25 and the speed is 2,000,000 bytes a second.
        val downloading = updateState as? DownloadingState
        if (downloading != null) {
            val progressText = buildString {
                append(formatMegabytes(downloading.downloadedBytes, isRu))
                if (downloading.totalBytes > 0L) {
                    append(" / ")
                    append(formatMegabytes(downloading.totalBytes, isRu))
                }
                append(' ')
                append(strings.megabyte)
                // The speed is added only once it is positive, so it stays hidden before any time
                // has passed or any byte has arrived.
                if (bytesPerSecondOf(downloading) > 0L) {
                    append("  \u00b7  ")
                    append(formatMegabytes(bytesPerSecondOf(downloading), isRu))
                    append(' ')
                    append(strings.perSecond)
                }
            }
            Text(
                text = progressText,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
                fontFamily = FontFamily.SansSerif,
                textAlign = TextAlign.Center
            )
        }

        // The version row shows whenever the dialog is visible or a release is known. Its "latest"
        // side appears only with a release.
        if (showDialog || release != null) {
            TimeStatus(strings = strings, prefix = updater.currentVersion, suffix = release?.tag, timestamp = checkedAt)
        }

        // The changelog section is shown only for states that carry a release.
        if (release != null) {
            ExpandableSection(strings = strings, body = release.changelogMarkdown)
        }

        // Reads the app's own package signing data for the card. API 28 and later use
        // GET_SIGNING_CERTIFICATES; older versions use the deprecated GET_SIGNATURES flag.
        if (showDialog && updateState != UpdateState.Disabled) {
            val pm = signatureChecker.context.packageManager
            val pi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(signatureChecker.context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(signatureChecker.context.packageName, PackageManager.GET_SIGNATURES)
            }
            // When certificateDigests yields nothing, firstOrNull gives null and the card leaves
            // out the fingerprint.
            ItemCard(strings = strings, title = signatureChecker.certificateDigests(pi).firstOrNull())
        }

        // Crossfades only when the state's class changes. The content reads updateState directly,
        // so changes within the same class update the buttons without animating.
        Crossfade(
            targetState = updateState::class,
            animationSpec = tween(),
            label = "updateActions"
        ) { _ ->
            StatusRow(
                state = updateState,
                strings = strings,
                onClose = onDismiss,
                onUpdateNow = {
                    hostView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                    updater.startDownload()
                },
                onInstallNow = { updater.installDownloaded() },
                onCancelDownload = { updater.cancelDownload() },
                onCheckNow = { updater.triggerCheck() },
                onAllowInstalls = {
                    installPermissionLauncher.launch(
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.packageName))
                    )
                },
                onOpenRelease = { url -> openRelease(context, url) }
            )
        }
    }
}

/**
 * Small label above a one-line, semibold value. A null color falls back to the theme's onSurface.
 */
@Composable
fun LabeledText(label: String, value: String, modifier: Modifier, color: Color? = null) {
    Column(modifier = modifier) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            fontFamily = FontFamily.SansSerif
        )
        Text(
            text = value,
            color = color ?: MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily.SansSerif,
            maxLines = 1
        )
    }
}

/**
 * Version row: the installed version on the left and, when suffix is set, an arrow and the latest
 * tag in accent colour. The two columns share the width equally through their weights.
 */
@Composable
fun TimeStatus(strings: UpdateStrings, prefix: String, suffix: String?, timestamp: Long?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            LabeledText(label = strings.installedLabel, value = prefix, modifier = Modifier.weight(1f))
            if (suffix != null) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .size(18.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
                LabeledText(
                    label = strings.latestLabel,
                    value = suffix,
                    modifier = Modifier.weight(1f),
                    color = IndicatorColors.accentColor
                )
            }
        }
        if (timestamp != null) {
            // A zero or negative timestamp counts as never checked; a null one hides the line
            // entirely.
            val value = if (timestamp <= 0L) {
                strings.neverChecked
            } else {
                // Whole minutes since the check, with future times clamped to 0 ("just now"). For
                // example, 90 minutes gives hoursAgo(1), 3,000 minutes gives daysAgo(2), and 59
                // minutes stays minutesAgo(59).
                val minutes = ((System.currentTimeMillis() - timestamp) / 60000L).toInt().coerceAtLeast(0)
                when {
                    minutes < 1 -> strings.justNow
                    minutes < 60 -> strings.minutesAgo(minutes)
                    minutes < 1440 -> strings.hoursAgo(minutes / 60)
                    else -> strings.daysAgo(minutes / 1440)
                }
            }
            Text(
                text = "${strings.lastCheckLabel}: $value",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                fontFamily = FontFamily.SansSerif
            )
        }
    }
}

@Composable
fun ExpandableSection(strings: UpdateStrings, body: String?) {
    // Starts collapsed, and the flag lives only while this section stays in composition.
    val expanded = remember { androidx.compose.runtime.mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    val hostView = LocalView.current
    // Maps markdown headings onto smaller Material styles and sets all body and list text to
    // bodySmall, so the changelog fits the compact card.
    val changelogTypography = markdownTypography(
        h1 = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
        h2 = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold),
        h3 = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
        h4 = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
        h5 = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
        h6 = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
        text = MaterialTheme.typography.bodySmall,
        paragraph = MaterialTheme.typography.bodySmall,
        ordered = MaterialTheme.typography.bodySmall,
        bullet = MaterialTheme.typography.bodySmall,
        list = MaterialTheme.typography.bodySmall
    )
    // animateContentSize animates the height change when the body below is shown or hidden.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.05f))
            .animateContentSize(animationSpec = tween())
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    hostView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                    // Each tap on the header row flips the flag after a keyboard-tap haptic.
                    expanded.value = !expanded.value
                }
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = strings.whatsNew,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif
            )
            // The chevron turns upside down while the section is open.
            Icon(
                imageVector = Icons.Filled.ExpandMore,
                contentDescription = null,
                modifier = Modifier.rotate(if (expanded.value) 180f else 0f),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        if (expanded.value) {
            Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 14.dp)) {
                // A null, empty or whitespace-only changelog shows the empty-changelog text
                // instead of rendering markdown.
                if (!body.isNullOrBlank()) {
                    // Provides the current URI handler to the markdown view, so links in the
                    // changelog open through it.
                    CompositionLocalProvider(LocalUriHandler provides uriHandler) {
                        Markdown(content = body, typography = changelogTypography)
                    }
                } else {
                    Text(
                        text = strings.whatsNewEmpty,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        fontFamily = FontFamily.SansSerif
                    )
                }
            }
        }
    }
}

/** The download's share done; 0 while the total is unknown. */
private fun progressOf(state: DownloadingState): Float =
    if (state.totalBytes > 0L) state.downloadedBytes.toFloat() / state.totalBytes else 0f

/** Bytes a second since the download started; 0 before any time has passed. */
private fun bytesPerSecondOf(state: DownloadingState): Long =
    if (state.elapsedMs > 0L) state.downloadedBytes * 1000L / state.elapsedMs else 0L

/** Opens the release page, or with none (self-update off) the app's page in the store it came from. */
private fun openRelease(context: Context, url: String?) {
    // With no release URL, the store link is built from this app's package name.
    val target = url ?: "market://details?id=" + context.packageName
    // FLAG_ACTIVITY_NEW_TASK lets this start an activity from a non-Activity context. runCatching
    // drops any exception from startActivity, such as when no app can open the URI.
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
