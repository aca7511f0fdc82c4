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
import com.mikepenz.markdown.m3.Markdown
import com.mikepenz.markdown.m3.markdownTypography
import java.util.Locale
import kotlin.math.roundToInt
import app.anilist.Language
import org.koin.compose.koinInject
import app.carousel.FaceTone
import theme.ColorTokens
import theme.Dimens
import update.Available
import update.Checking
import update.Downloaded
import update.Downloading
import update.Failed
import update.Idle
import update.ManualUpdate
import update.NeedsPermission
import update.SignatureChecker
import update.UpToDate
import update.UpdateManager
import update.UpdateMode
import app.update.UpdateState
import app.update.UpdateStrings
import update.updateStrings
import util.formatMegabytes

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
        when (state) {
            ManualUpdate -> {
                ActionButton(text = strings.manualAction, container = ColorTokens.Accent, onClick = { onOpenRelease(null) })
                ActionText(text = strings.closeAction, color = secondaryColor, onClick = onClose)
            }
            Checking, Idle -> {
                ActionText(text = strings.closeAction, color = secondaryColor, onClick = onClose)
            }
            is UpToDate -> {
                ActionButton(text = strings.checkAgainAction, container = ColorTokens.Accent, onClick = onCheckNow)
                ActionText(text = strings.closeAction, color = secondaryColor, onClick = onClose)
            }
            is Available -> {
                ActionButton(text = strings.downloadAction, container = ColorTokens.Accent, onClick = onUpdateNow)
                ActionText(text = strings.laterAction, color = secondaryColor, onClick = onClose)
            }
            is Downloading -> {
                // While downloading, the primary button only closes the dialog and the download
                // carries on. Stopping it takes the secondary cancel action.
                ActionButton(text = strings.closeAction, container = ColorTokens.Accent, onClick = onClose)
                ActionText(text = strings.cancelAction, color = secondaryColor, onClick = onCancelDownload)
            }
            is Downloaded -> {
                ActionButton(text = strings.installAction, container = ColorTokens.Success, onClick = onInstallNow)
                ActionText(text = strings.laterAction, color = secondaryColor, onClick = onClose)
            }
            is NeedsPermission -> {
                ActionButton(text = strings.allowInstallsAction, container = ColorTokens.Accent, onClick = onAllowInstalls)
                ActionText(text = strings.laterAction, color = secondaryColor, onClick = onClose)
            }
            is Failed -> {
                // Retry repeats the step that failed: checking, installing or downloading.
                val retry = when (state.kind.ordinal) {
                    0 -> onCheckNow
                    3 -> onInstallNow
                    else -> onUpdateNow
                }
                ActionButton(text = strings.retryAction, container = ColorTokens.Accent, onClick = retry)
                // A blank URL is treated like a missing one, so the open-release link only appears
                // when there is a non-blank address to open.
                val releaseUrl = state.release?.url?.takeIf { !it.isBlank() }
                if (releaseUrl != null) {
                    ActionText(text = strings.openReleaseAction, color = secondaryColor, onClick = { onOpenRelease(releaseUrl) })
                }
                ActionText(text = strings.closeAction, color = secondaryColor, onClick = onClose)
            }
        }
    }
}

@Composable
fun ActionText(text: String, color: Color, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(text = text, color = color)
    }
}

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
                tint = ColorTokens.Success
            )
            Spacer(modifier = Modifier.width(10.dp))
            Column {
                Text(
                    text = strings.signatureTitle,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif
                )
                Text(
                    text = strings.signatureSubtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    fontFamily = FontFamily.SansSerif
                )
            }
        }
        Text(
            text = strings.signatureDescription,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
            fontFamily = FontFamily.SansSerif,
            lineHeight = 18.sp
        )
        if (title != null) {
            // Shortened fingerprint: the first four groups of four characters, then the last four.
            val fingerprint = "${strings.fingerprintLabel}: " +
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

@Composable
fun UpdateDialog(language: Language, showDialog: Boolean, onDismiss: () -> Unit) {
    val updater = koinInject<UpdateManager>()
    val signatureChecker = koinInject<SignatureChecker>()
    val updateState by updater.state.collectAsState()
    val strings = remember(language) { updateStrings(language) }
    val context = LocalContext.current
    val hostView = LocalView.current

    val isRu = language == Language.RU

    val installPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The result code is ignored because the settings screen does not report whether
        // permission was granted. The manager has to query the permission itself.
        updater.onInstallPermissionResult()
    }

    // A check starts each time the dialog becomes visible. Hiding the dialog does not cancel
    // anything already running.
    LaunchedEffect(showDialog) {
        if (showDialog) updater.checkNow()
    }

    val currentVersion = updater.currentVersion
    val header = when (val state = updateState) {
        ManualUpdate -> Face(
            strings.manualTitle,
            strings.manualMessage,
            FaceTone.Active,
            1f,
            Glyph(Icons.Filled.Info, ColorTokens.Accent)
        )
        Checking, Idle -> Face(
            strings.checkingTitle,
            strings.checkingMessage,
            FaceTone.Active,
            null,
            LoadingVisual
        )
        is UpToDate -> Face(
            strings.upToDateTitle,
            strings.upToDateMessage(currentVersion),
            FaceTone.Success,
            1f,
            Glyph(Icons.Filled.CheckCircle, ColorTokens.Success)
        )
        is Available -> {
            val sizeBytes = state.release.sizeBytes
            // A size of zero or less means the size is unknown and shows a dash instead of a
            // number, so the coerceAtLeast on the next line never changes the value inside this
            // branch.
            val size = if (sizeBytes > 0L) {
                // Decimal megabytes: 2 500 000 bytes become 2.5, and 48 300 000 bytes become 48.3.
                val megabytes = sizeBytes.coerceAtLeast(0L) / 1E06
                // From 10 MB upward the size is rounded to a whole number (48.3 shows as "48").
                // Below that one decimal is kept (2.5 shows as "2.5"). Locale.ROOT always gives a
                // dot, which is then swapped for a comma when the language is Russian.
                val number = if (megabytes >= 10.0) {
                    megabytes.roundToInt().toString()
                } else {
                    String.format(Locale.ROOT, "%.1f", megabytes)
                }
                (if (isRu) number.replace('.', ',') else number) + " " + strings.megabytes
            } else {
                "\u2014"
            }
            Face(
                strings.availableTitle,
                strings.availableMessage(state.release.version, size),
                FaceTone.Active,
                0f,
                Glyph(Icons.Filled.ArrowDownward, ColorTokens.Accent)
            )
        }
        is Downloading -> Face(
            strings.downloadingTitle,
            strings.downloadingMessage,
            FaceTone.Active,
            state.progress,
            Percent((state.progress * 100).roundToInt())
        )
        is Downloaded -> Face(
            strings.downloadedTitle,
            strings.downloadedMessage(state.release.version),
            FaceTone.Success,
            1f,
            Glyph(Icons.Filled.CheckCircle, ColorTokens.Success)
        )
        is NeedsPermission -> Face(
            strings.permissionTitle,
            strings.permissionMessage,
            FaceTone.Active,
            1f,
            Glyph(Icons.Filled.Info, ColorTokens.Accent)
        )
        is Failed -> {
            // The ordinal mapping must stay in step with the retry mapping in StatusRow: 0 check,
            // 1 download, 2 verification, 3 install. A kind with ordinal 4 or higher throws here
            // during composition, so adding a kind needs a branch in both places.
            val (title, message) = when (state.kind.ordinal) {
                0 -> strings.checkFailedTitle to strings.checkFailedMessage
                1 -> strings.downloadFailedTitle to strings.downloadFailedMessage
                2 -> strings.verificationFailedTitle to strings.verificationFailedMessage
                3 -> strings.installFailedTitle to strings.installFailedMessage
                else -> throw NoWhenBranchMatchedException()
            }
            Face(
                title,
                message,
                FaceTone.Error,
                1f,
                Glyph(Icons.Filled.Error, ColorTokens.Accent)
            )
        }
    }

    // Only states that carry a release yield one. Null here hides the changelog section and the
    // arrow to the new version.
    val release = when (val state = updateState) {
        is Available -> state.release
        is Downloading -> state.release
        is Downloaded -> state.release
        is NeedsPermission -> state.release
        is Failed -> state.release
        else -> null
    }
    // Only UpToDate supplies a check time. In every other state TimeStatus leaves out the
    // last-checked line.
    val checkedAt = (updateState as? UpToDate)?.checkedAt

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = (LocalConfiguration.current.screenHeightDp * 0.88f).dp)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(top = Dimens.sheetTopPadding)
            .navigationBarsPadding()
            .padding(bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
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
            when (val visual = header.center) {
                is Glyph -> Icon(imageVector = visual.icon, contentDescription = null, tint = visual.tint)
                is Percent -> Text(text = "${visual.value}%")
                else -> CircularProgressIndicator()
            }
        }

        val downloading = updateState as? Downloading
        if (downloading != null) {
            val progressText = buildString {
                append(formatMegabytes(downloading.downloadedBytes, isRu))
                // Without a known total only the downloaded amount is shown. Speed is added only
                // while it is positive, for example "12,4 / 48,3 MB  ·  1,2 MB/s" in Russian.
                if (downloading.totalBytes > 0L) {
                    append(" / ")
                    append(formatMegabytes(downloading.totalBytes, isRu))
                }
                append(' ')
                append(strings.megabytes)
                if (downloading.bytesPerSecond > 0L) {
                    append("  \u00b7  ")
                    append(formatMegabytes(downloading.bytesPerSecond, isRu))
                    append(' ')
                    append(strings.speedUnit)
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

        // The version card stays visible while the dialog is hidden if a release is in play, so a
        // running download still shows both versions.
        if (showDialog || release != null) {
            TimeStatus(strings = strings, prefix = updater.currentVersion, suffix = release?.version, timestamp = checkedAt)
        }

        if (release != null) {
            ExpandableSection(strings = strings, body = release.notes)
        }

        // The signing fingerprint card is shown only in automatic mode with the dialog open.
        // Android P and later need GET_SIGNING_CERTIFICATES; older releases only offer the
        // deprecated GET_SIGNATURES.
        if (showDialog && updater.mode.value == UpdateMode.Auto) {
            val pm = signatureChecker.context.packageManager
            val pi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pm.getPackageInfo(signatureChecker.context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(signatureChecker.context.packageName, PackageManager.GET_SIGNATURES)
            }
            // Only the first fingerprint is shown. With no fingerprints the card appears without
            // the fingerprint line.
            ItemCard(strings = strings, title = SignatureChecker.fingerprints(pi).firstOrNull())
        }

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
                onInstallNow = { updater.install() },
                onCancelDownload = { updater.cancelDownload() },
                onCheckNow = { updater.checkNow() },
                onAllowInstalls = {
                    installPermissionLauncher.launch(
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.packageName))
                    )
                },
                onOpenRelease = { url -> updater.openRelease(context, url) }
            )
        }
    }
}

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
            LabeledText(label = strings.currentVersionLabel, value = prefix, modifier = Modifier.weight(1f))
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
                    label = strings.newVersionLabel,
                    value = suffix,
                    modifier = Modifier.weight(1f),
                    color = ColorTokens.Accent
                )
            }
        }
        if (timestamp != null) {
            // A timestamp of zero or less means no check has ever run. This differs from null,
            // which hides the line entirely.
            val value = if (timestamp <= 0L) {
                strings.neverChecked
            } else {
                // Whole minutes since the check, clamped at zero so a clock set backwards reads
                // "just now". 90 minutes shows as 1 hour and 3000 minutes as 2 days, always
                // rounded down.
                val minutes = ((System.currentTimeMillis() - timestamp) / 60000L).toInt().coerceAtLeast(0)
                when {
                    minutes < 1 -> strings.justNow
                    minutes < 60 -> strings.minutesAgo(minutes)
                    minutes < 1440 -> strings.hoursAgo(minutes / 60)
                    else -> strings.daysAgo(minutes / 1440)
                }
            }
            Text(
                text = "${strings.lastCheckedLabel}: $value",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                fontFamily = FontFamily.SansSerif
            )
        }
    }
}

@Composable
fun ExpandableSection(strings: UpdateStrings, body: String?) {
    // Expansion state is local and remembered, so the changelog collapses again when this section
    // leaves composition.
    val expanded = remember { androidx.compose.runtime.mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    val hostView = LocalView.current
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
                    expanded.value = !expanded.value
                }
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = strings.changelogTitle,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif
            )
            Icon(
                imageVector = Icons.Filled.ExpandMore,
                contentDescription = null,
                modifier = Modifier.rotate(if (expanded.value) 180f else 0f),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        if (expanded.value) {
            Box(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 14.dp)) {
                // Null, empty and whitespace-only notes all show the no-changelog text instead of
                // rendering empty Markdown.
                if (!body.isNullOrBlank()) {
                    // The captured handler is provided again, so links in the Markdown open
                    // through the same handler this section was composed with.
                    CompositionLocalProvider(LocalUriHandler provides uriHandler) {
                        Markdown(content = body, typography = changelogTypography)
                    }
                } else {
                    Text(
                        text = strings.noChangelog,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp,
                        fontFamily = FontFamily.SansSerif
                    )
                }
            }
        }
    }
}
