package app.settings.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.work.ExistingWorkPolicy
import app.anilist.Language
import app.biometriclock.LockOverlayManager
import app.haptics.HapticFeedback
import app.library.model.AnimeDetails
import app.text.ByokBundle
import app.text.ThemeMode
import app.text.byokStrings
import app.text.enAutoSkipStrings
import app.text.enDubbingStrings
import app.text.ruDubbingStrings
import app.ui.actions.ToggleSettingLambda
import app.text.enEnrichmentStrings
import app.text.ruEnrichmentStrings
import app.text.ruAutoSkipStrings
import app.ui.util.UiHelpers
import com.example.myapplication.security.AppLockActivity
import com.phnem.vetro.R
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * The scrolling body of the settings screen: the title bar, then the sections of rows (language and
 * theme, player, account and contact, data, developer switches) and the version line. The rows are
 * the settings row lambdas; the language, theme, account and contact rows open their sheet through
 * [sheetState], the switches write through [viewModel].
 */
@Composable
internal fun SettingsScaffoldContent(
    modifier: Modifier,
    detailPadding: Float,
    topPadding: Dp,
    bottomPadding: Dp,
    darkTheme: Boolean,
    state: State<SettingsUiState>,
    view: View,
    strings: AnimeDetails,
    onBack: Function0<Unit>?,
    viewModel: LibraryViewModel,
    context: Context,
    developerExpanded: MutableState<Any?>,
    surfaceColor: Color,
    sheetState: MutableState<Any?>,
    onImportDb: Function0<Unit>,
) {
    val uiState = state.value
    val playerStrings = if (uiState.language == Language.RU) ruAutoSkipStrings else enAutoSkipStrings
    val textColor = if (darkTheme) Color.White else Color.Black
    Column(
        modifier.fillMaxSize().verticalScroll(rememberScrollState())
            .padding(start = 16.dp + detailPadding.dp, end = 16.dp, top = topPadding + 8.dp, bottom = bottomPadding + 24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            if (onBack != null) {
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = textColor)
                }
            }
            Text(strings.settingsEntry, color = textColor, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.weight(1f))
            // The corner button shares the list database (job 17) unless the developer switch hides it.
            if (!uiState.devHideShareButton) {
                IconButton(onClick = { viewModel.shareDatabase(context) }) {
                    Icon(Icons.Filled.Share, contentDescription = null, tint = textColor)
                }
            }
        }
        SettingsSection(null, surfaceColor, listOf(
            LanguageItemLambda(strings, darkTheme, view, state, sheetState, 0),
            LanguageItemLambda(strings, darkTheme, view, state, sheetState, 1),
        ))
        SettingsSection(null, surfaceColor, listOf(
            MediaControlLambda(playerStrings, darkTheme, view, viewModel, state, 0),
            MediaControlLambda(playerStrings, darkTheme, view, viewModel, state, 1),
        ))
        // The app lock switch (job 8) shows the stored lock state, read again each time the screen
        // resumes; a toggle opens the lock screen, which stores the new value once the prompt succeeds.
        val lockEnabled = remember { mutableStateOf(LockOverlayManager(context).isEnabled()) }
        LifecycleResumeEffect(Unit) { lockEnabled.value = LockOverlayManager(context).isEnabled(); onPauseOrDispose {} }
        val lockChecked = lockEnabled.value
        // Inline RU/EN text as in the developer rows: the main strings bundle is at the JVM's 255-argument limit.
        val ru = uiState.language == Language.RU
        val lockRow: Function2<Composer, Int, Unit> = { composer, _ ->
            UiHelpers.SettingsItem(
                if (ru) "Блокировка приложения" else "App lock", darkTheme, null, if (ru) "Вход по отпечатку пальца или лицу" else "Unlock with a fingerprint or face", Icons.Filled.Fingerprint, null, 0L, 0L, false, null, null, false, null, 0f,
                { c: Composer, _: Int ->
                    UiHelpers.IosSwitch(lockChecked, null, 0L, { on: Boolean ->
                        context.startActivity(Intent(context, AppLockActivity::class.java).putExtra("change_biometric_lock", on))
                    }, c, 0, 6)
                },
                null, composer, 0, 0, 0,
            )
        }
        SettingsSection(null, surfaceColor, listOf(
            AccountItemLambda(strings, darkTheme, view, sheetState, 0),
            AccountItemLambda(strings, darkTheme, view, sheetState, 1),
            lockRow,
        ))
        // Job 52: the AI Connect row (ComposeDispatchLambda's kind 10) opens the key sheet: ToggleSettingLambda's
        // type 9 puts UpdateStateIdle in the sheet state.
        SettingsSection(null, surfaceColor, listOf<Function2<Composer, Int, Unit>>({ composer, _ ->
            UiHelpers.SettingsItem("AI Connect", darkTheme, null, byokStrings(uiState.language).subtitle, null, R.drawable.ic_ai_sparkle,
                0L, 0L, false, null, null, true, null, 0f, null, ToggleSettingLambda(view, sheetState, 9) as Function0<Unit>, composer, 0, 0, 0)
        }, { composer, _ -> // Job 27: the whisper model row opens the model sheet (WhisperModelRows).
            whisperModelItem(uiState.language, darkTheme, { HapticFeedback.perform(view, ThemeMode.Light) }, { sheetState.value = WhisperModelSheet }, composer, 0)
        }, { composer, _ -> // Job 44: title dubbing (TitleDubbingStrings' row) runs DubbingScheduler's unique work.
            val dubbing = if (uiState.language == Language.RU) ruDubbingStrings else enDubbingStrings
            UiHelpers.SettingsItem(dubbing.title, darkTheme, null, dubbing.subtitle, Icons.Filled.Translate, null, 0L, 0L, false,
                if (uiState.isTitleDubbing) dubbing.runningTemplate.format(uiState.titleDubbingProcessed, uiState.titleDubbingTotal) else null, null, true, null, 0f, null,
                { viewModel.titleDubbingCoordinator.enqueue(uiState.language, false, ExistingWorkPolicy.KEEP, 0L) }, composer, 0, 0, 0)
        }))
        SettingsSection(null, surfaceColor, listOf(
            SwitchRowContent(strings, 0L, uiState, darkTheme, onImportDb, 0),
            // Log export and the PDF table (SettingsClickAction 1 and 2).
            SwitchRowContent(strings, 0L, uiState, darkTheme, SettingsClickAction(view, viewModel, context, 1), 1),
            SwitchRowContent(strings, 0L, uiState, darkTheme, SettingsClickAction(view, viewModel, context, 2), 2),
        ))
        // Job 43's collection enrichment (CollectionEnrichmentStrings): one full pass over the collection of the set
        // content type, in the app's language (EnrichmentScheduler.scheduleFullEnrichment).
        val enrichment = if (ru) ruEnrichmentStrings else enEnrichmentStrings
        val fullEnrichmentRow: Function2<Composer, Int, Unit> = { composer, _ ->
            UiHelpers.SettingsItem(
                enrichment.fullTitle, darkTheme, null, enrichment.fullSubtitle, Icons.Filled.AutoAwesome, null, 0L, 0L, false, null, null, true, null, 0f, null,
                { viewModel.enrichmentCoordinator.scheduleFullEnrichment(uiState.language, uiState.contentType) }, composer, 0, 0, 0,
            )
        }
        // The Live Maintenance switch: the automatic web-link enrichment on or off (auto_enrichment_enabled).
        val liveOn = viewModel.enrichmentCoordinator.autoEnrichmentOn.collectAsState(false).value
        val liveRow: Function2<Composer, Int, Unit> = { composer, _ ->
            UiHelpers.SettingsItem(
                enrichment.liveTitle, darkTheme, null, enrichment.liveSubtitle, Icons.Filled.Sync, null, 0L, 0L, false, null, null, false, null, 0f,
                { c: Composer, _: Int ->
                    UiHelpers.IosSwitch(liveOn, null, 0L, { on: Boolean -> viewModel.viewModelScope.launch { viewModel.enrichmentCoordinator.setAutoEnrichment(on) } }, c, 0, 6)
                },
                null, composer, 0, 0, 0,
            )
        }
        SettingsSection(enrichment.sheetTitle, surfaceColor, listOf(fullEnrichmentRow, liveRow))
        // The developer row opens and closes the developer switches below it.
        val developerRows = mutableListOf<Function2<*, *, *>>(AccountItemLambda(strings, darkTheme, view, developerExpanded, 2))
        if (developerExpanded.value == true) {
            for (kind in 0..6) {
                developerRows += OptionRowContent(strings, darkTheme, 0L, uiState, developerSwitch(viewModel, kind), kind)
            }
        }
        SettingsSection(strings.developerLabel, surfaceColor, developerRows)
        Text(
            strings.versionLabel + " " + uiState.currentVersion,
            color = textColor.copy(alpha = 0.5f), style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )
    }
}

/**
 * The view-model setter for the developer switch of OptionRowContent [kind]: 0 mirror database,
 * 1 hide share, 2 adaptive glass, 3 full-bleed cards, 4 experimental grid, 5 legacy splash, 6 FPS.
 */
private fun developerSwitch(viewModel: LibraryViewModel, kind: Int): Function1<Any?, Unit> = { checked ->
    val enabled = checked as Boolean
    viewModel.viewModelScope.launch {
        when (kind) {
            0 -> viewModel.setDevMirrorDbToDocuments(enabled)
            1 -> viewModel.setDevHideShareButton(enabled)
            2 -> viewModel.setDevAdaptiveGlassScroll(enabled)
            3 -> viewModel.setDevFullBleedCards(enabled)
            4 -> viewModel.setDevExperimentalGrid(enabled)
            5 -> viewModel.setDevLegacySplash(enabled)
            else -> viewModel.setDevFpsOverlay(enabled)
        }
    }
}

/** One rounded card of rows, divided by hairlines, with an optional [title] above it. */
@Suppress("UNCHECKED_CAST")
@Composable
private fun SettingsSection(title: String?, surfaceColor: Color, rows: List<Function2<*, *, *>>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (title != null) {
            Text(title, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f), modifier = Modifier.padding(start = 16.dp))
        }
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(SettingsComponents.cornerRadius.dp)).background(surfaceColor)) {
            rows.forEachIndexed { index, row ->
                if (index > 0) HorizontalDivider(Modifier.padding(start = 52.dp), color = Color(SettingsComponents.dividerTint.toULong()))
                (row as Function2<Composer, Int, Any?>)(currentComposer, 1)
            }
        }
    }
}

/**
 * The content of the settings bottom sheet [sheet]: the contact sheet (LoadingState2) links to the
 * developer's GitHub and Telegram; the account (LoadingState) and sources (AnimeApi) sheets show
 * their row's title and description.
 */
@Composable
internal fun SettingsSheetContent(
    sheet: Any,
    strings: AnimeDetails,
    view: View,
    context: Context,
    viewModel: LibraryViewModel,
    navController: NavController,
    sheetState: MutableState<Any?>,
) {
    val close: Function0<Unit> = { sheetState.value = null }
    Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        when (sheet) {
            app.sources.LoadingState2 -> {
                Text(strings.devInfoDesc, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp))
                SheetLink("GitHub", OpenUrlAction(view, context, close, 0))
                SheetLink(strings.devTgTitle, OpenUrlAction(view, context, close, 1))
            }
            UpdateStateIdle -> AiConnectSheet(byokStrings(viewModel.uiState.value.language))
            WhisperModelSheet -> WhisperModelRows(koinInject(), viewModel.uiState.value.language == Language.RU)
            else -> {
                Text(strings.accountRowTitle, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp))
                Text(strings.accountRowDesc, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(horizontal = 20.dp))
            }
        }
    }
}

/**
 * The AI Connect sheet (job 52): a pasted key goes to CredentialsViewModel, which tests it at the provider its shape
 * names and saves it when accepted; the providers with a saved key are listed.
 */
@Composable
private fun AiConnectSheet(byok: ByokBundle) {
    val model = koinViewModel<CredentialsViewModel>()
    val ui = model.uiState.collectAsState().value
    val connected = model.state.collectAsState().value.connected
    Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(byok.title, style = MaterialTheme.typography.titleMedium)
        Text(byok.subtitle, style = MaterialTheme.typography.bodyMedium)
        OutlinedTextField(ui.input, { text -> model.uiState.update { it.copy(input = text) } }, Modifier.fillMaxWidth(),
            label = { Text(byok.keyLabel) }, singleLine = true)
        when (ui.status) {
            AiConnectStatus.Detecting -> Text(byok.detecting)
            AiConnectStatus.Validating -> Text(byok.validating)
            AiConnectStatus.Failed, AiConnectStatus.Unrecognized -> Text(byok.errInvalid, color = MaterialTheme.colorScheme.error)
            AiConnectStatus.Idle -> Unit
        }
        Button(onClick = model::connect, enabled = ui.input.isNotBlank() && !ui.isStatusFinal) { Text(byok.connect) }
        if (connected.isEmpty()) Text(byok.empty) else connected.forEach { Text(it.name + " · " + byok.connected) }
        Text(byok.note, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
private fun SheetLink(label: String, onClick: Function0<*>) {
    Text(
        label, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 20.dp, vertical = 14.dp),
    )
}
