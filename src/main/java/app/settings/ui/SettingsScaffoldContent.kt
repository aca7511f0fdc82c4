package app.settings.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.work.ExistingWorkPolicy
import app.anilist.Language
import app.biometriclock.LockOverlayManager
import app.dbresults.Finished
import app.sync.AuthRepository
import app.sync.ChapterStore
import com.example.myapplication.ui.navigation.WelcomeRoute
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import app.haptics.HapticFeedback
import app.library.model.AnimeDetails
import app.sources.AnimeApi
import app.text.ByokBundle
import app.text.DevRepairDbStrings
import app.text.PlayerSettingsStrings
import app.text.ThemeMode
import app.text.byokStrings
import app.text.enAutoSkipStrings
import app.text.enDubbingStrings
import app.text.enEnrichmentStrings
import app.text.mainStrings
import app.text.repairStrings
import app.text.ruAutoSkipStrings
import app.text.ruDubbingStrings
import app.text.ruEnrichmentStrings
import app.ui.actions.ToggleSettingLambda
import app.ui.actions.UpdateDialog
import app.ui.util.UiHelpers
import app.update.AppUpdater
import app.update.AvailableState
import app.update.DownloadingState
import app.update.FailedState
import app.update.ReadyState
import app.update.UpdateState
import app.update.UpdateStrings
import app.update.UpdateStrings2
import com.example.myapplication.security.AppLockActivity
import com.phnem.vetro.R
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * The scrolling body of the settings screen: the title bar, then the first commit's settings list
 * (SettingsListContent: the general, privacy, playback and data, update and developer sections and
 * the version footer) in a LazyColumn. The rows are the settings row lambdas; the language, theme,
 * account, contact and sources rows open their sheet through [sheetState], the switches write
 * through [viewModel].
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
    developerExpanded: MutableState<Boolean>,
    sheetState: MutableState<Any?>,
) {
    val uiState = state.value
    val language = uiState.language
    val textColor = if (darkTheme) Color.White else Color.Black
    val updater = koinInject<AppUpdater>()
    val updateState = updater.state.collectAsState()
    val developerMode = remember { mutableStateOf(false) }
    val versionCode = remember { PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)) }
    val list = SettingsListContent(
        darkTheme, view, developerMode, sheetState, strings, { sheetState.value = AnimeApi }, byokStrings(language),
        if (language == Language.RU) ruAutoSkipStrings else enAutoSkipStrings, viewModel, UpdateStrings2.forLanguage(language),
        updateState, updater, context, developerExpanded, repairStrings(language), versionCode,
    )
    LazyColumn(
        modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 16.dp + detailPadding.dp, end = 16.dp, top = topPadding + 8.dp, bottom = bottomPadding + 24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        item(key = "title") {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                if (onBack != null) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = textColor)
                    }
                }
                Text(strings.settingsEntry, color = textColor, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.weight(1f))
                // The corner button shares the list database unless the developer switch hides it.
                if (!uiState.devHideShareButton) {
                    IconButton(onClick = { viewModel.shareDatabase(context) }) {
                        Icon(Icons.Filled.Share, contentDescription = null, tint = textColor)
                    }
                }
            }
        }
        list(this)
    }
}

/** The general group: the language and theme pickers and the account row. */
@Composable
internal fun GeneralSettingsSection(
    eyeProtectionEnabled: Boolean,
    view: View,
    developerModeEnabled: MutableState<Boolean>,
    confirmDialogVisible: MutableState<Any?>,
    themeStrings: AnimeDetails,
) {
    val state = koinViewModel<LibraryViewModel>().uiState.collectAsState()
    SettingsSection(null, listOf(
        LanguageItemLambda(themeStrings, eyeProtectionEnabled, view, state, confirmDialogVisible, 0),
        LanguageItemLambda(themeStrings, eyeProtectionEnabled, view, state, confirmDialogVisible, 1),
        AccountItemLambda(themeStrings, eyeProtectionEnabled, view, confirmDialogVisible, 0),
    ))
}

/**
 * The privacy group: the app lock switch shows the stored lock state, read again each time
 * the screen resumes; a toggle opens the lock screen, which stores the new value once the prompt
 * succeeds.
 */
@Composable
internal fun PrivacySettingsSection(eyeProtectionEnabled: Boolean, developerModeEnabled: MutableState<Boolean>) {
    val context = LocalContext.current
    val ru = koinViewModel<LibraryViewModel>().uiState.collectAsState().value.language == Language.RU
    val lockEnabled = remember { mutableStateOf(LockOverlayManager(context).isEnabled()) }
    LifecycleResumeEffect(Unit) { lockEnabled.value = LockOverlayManager(context).isEnabled(); onPauseOrDispose {} }
    val lockChecked = lockEnabled.value
    // Inline RU/EN text as in the developer rows: the main strings bundle is at the JVM's 255-argument limit.
    SettingsSection(null, listOf<Function2<Composer, Int, Unit>>({ composer, _ ->
        UiHelpers.SettingsItem(
            if (ru) "Блокировка приложения" else "App lock", eyeProtectionEnabled, null, if (ru) "Вход по отпечатку пальца или лицу" else "Unlock with a fingerprint or face", Icons.Filled.Fingerprint, null, 0L, 0L, false, null, null, false, null, 0f,
            { c: Composer, _: Int ->
                UiHelpers.IosSwitch(lockChecked, null, 0L, { on: Boolean ->
                    context.startActivity(Intent(context, AppLockActivity::class.java).putExtra("change_biometric_lock", on))
                }, c, 0, 6)
            },
            null, composer, 0, 0, 0,
        )
    }))
}

/**
 * The playback and data group: the player switches, the sources rows (SourcesSectionLambda: the
 * additional sources sheet and the whisper models), AI Connect, title dubbing,
 * the database import and the collection enrichment.
 */
@Composable
internal fun PlaybackAndDataSettingsSection(
    eyeProtectionEnabled: Boolean,
    onNavigateToPlaybackSources: () -> Unit,
    themeStrings: AnimeDetails,
    view: View,
    confirmDialogVisible: MutableState<Any?>,
    developerModeEnabled: MutableState<Boolean>,
    byokBundle: ByokBundle,
    playerSettingsStrings: PlayerSettingsStrings,
    viewModel: LibraryViewModel,
) {
    val state = viewModel.uiState.collectAsState()
    val uiState = state.value
    val darkTheme = eyeProtectionEnabled
    // The picked database file goes to the view model's import.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) viewModel.importDatabase(uri)
    }
    SettingsSection(null, listOf(
        MediaControlLambda(playerSettingsStrings, darkTheme, view, viewModel, state, 0),
        MediaControlLambda(playerSettingsStrings, darkTheme, view, viewModel, state, 1),
    ))
    Spacer(Modifier.height(20.dp))
    // The AI Connect row (ComposeDispatchLambda's kind 10) opens the key sheet: ToggleSettingLambda's
    // type 9 puts UpdateStateIdle in the sheet state.
    SettingsSection(null, listOf<Function2<*, *, *>>(
        SourcesSectionLambda(darkTheme, view, state, confirmDialogVisible, 0),
        SourcesSectionLambda(darkTheme, view, state, confirmDialogVisible, 1),
        { composer: Composer, _: Int ->
            UiHelpers.SettingsItem("AI Connect", darkTheme, null, byokBundle.subtitle, null, R.drawable.ic_ai_sparkle,
                0L, 0L, false, null, null, true, null, 0f, null, ToggleSettingLambda(view, confirmDialogVisible, 9) as Function0<Unit>, composer, 0, 0, 0)
        },
        { composer: Composer, _: Int -> // Title dubbing (TitleDubbingStrings' row) runs DubbingScheduler's unique work.
            val dubbing = if (uiState.language == Language.RU) ruDubbingStrings else enDubbingStrings
            UiHelpers.SettingsItem(dubbing.title, darkTheme, null, dubbing.subtitle, Icons.Filled.Translate, null, 0L, 0L, false,
                if (uiState.isTitleDubbing) dubbing.runningTemplate.format(uiState.titleDubbingProcessed, uiState.titleDubbingTotal) else null, null, true, null, 0f, null,
                { viewModel.titleDubbingCoordinator.enqueue(uiState.language, false, ExistingWorkPolicy.KEEP, 0L) }, composer, 0, 0, 0)
        },
        SwitchRowContent(themeStrings, 0L, uiState, darkTheme, { launcher.launch("*/*") }, 0),
    ))
    Spacer(Modifier.height(20.dp))
    // The collection enrichment (CollectionEnrichmentStrings): one full pass over the collection of the set
    // content type, in the app's language (EnrichmentScheduler.scheduleFullEnrichment).
    val enrichment = if (uiState.language == Language.RU) ruEnrichmentStrings else enEnrichmentStrings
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
    SettingsSection(enrichment.sheetTitle, listOf(fullEnrichmentRow, liveRow))
}

/**
 * The about group: the app update row (the update strings' settings row, by [updateState]; it opens
 * the update dialog), the contact row and the developer row, which shows or hides the developer
 * group ([diagnosticsVisible]).
 */
@Composable
internal fun UpdateSettingsSection(
    updateStrings: UpdateStrings,
    eyeProtectionEnabled: Boolean,
    updateState: State<UpdateState>,
    view: View,
    updater: AppUpdater,
    confirmDialogVisible: MutableState<Any?>,
    themeStrings: AnimeDetails,
    context: Context,
    diagnosticsVisible: MutableState<Boolean>,
) {
    val language = koinViewModel<LibraryViewModel>().uiState.collectAsState().value.language
    val dialogVisible = remember { mutableStateOf(false) }
    val status = when (val update = updateState.value) {
        UpdateState.Checking -> updateStrings.rowChecking
        is AvailableState -> updateStrings.rowAvailable(update.release.tag)
        is DownloadingState -> updateStrings.rowDownloading(
            (if (update.totalBytes > 0L) update.downloadedBytes * 100 / update.totalBytes else 0L).toString() + "%")
        is ReadyState -> updateStrings.rowReady
        is FailedState -> updateStrings.rowFailed
        else -> null
    }
    SettingsSection(null, listOf<Function2<*, *, *>>(
        { composer: Composer, _: Int ->
            UiHelpers.SettingsItem(updateStrings.rowTitle, eyeProtectionEnabled, null, status, Icons.Filled.SystemUpdate, null, 0L, 0L, false,
                null, null, true, null, 0f, null, { HapticFeedback.perform(view, ThemeMode.Light); dialogVisible.value = true }, composer, 0, 0, 0)
        },
        AccountItemLambda(themeStrings, eyeProtectionEnabled, view, confirmDialogVisible, 1),
        AccountItemLambda(themeStrings, eyeProtectionEnabled, view, diagnosticsVisible, 2),
    ))
    if (dialogVisible.value) {
        Dialog(onDismissRequest = { dialogVisible.value = false }) {
            Surface(shape = RoundedCornerShape(24.dp), color = if (eyeProtectionEnabled) Color(0xFF1C1C1E) else Color.White) {
                UpdateDialog(language, true) { dialogVisible.value = false }
            }
        }
    }
}

/**
 * The developer group, shown while [diagnosticsVisible]: the developer switches, the database
 * repair (SettingsClickAction 0) with its log dialog, the log export and the PDF table
 * (SettingsClickAction 1 and 2).
 */
@Composable
internal fun DeveloperAndDiagnosticsSection(
    diagnosticsVisible: MutableState<Boolean>,
    themeStrings: AnimeDetails,
    eyeProtectionEnabled: Boolean,
    view: View,
    viewModel: LibraryViewModel,
    context: Context,
    exportStrings: DevRepairDbStrings,
    developerModeEnabled: MutableState<Boolean>,
) {
    val uiState = viewModel.uiState.collectAsState().value
    val repair = viewModel.repairDbCoordinator.state.collectAsState().value
    if (repair is Finished) RepairLogDialog(exportStrings, repair, eyeProtectionEnabled, view, viewModel, context)
    if (!diagnosticsVisible.value) return
    val rows = mutableListOf<Function2<*, *, *>>()
    for (kind in 0..6) {
        rows += OptionRowContent(themeStrings, eyeProtectionEnabled, 0L, uiState, developerSwitch(viewModel, kind), kind)
    }
    rows += { composer: Composer, _: Int ->
        SettingsComponents.SettingsItem(3072, 0L, exportStrings.title, exportStrings.subtitle, SettingsClickAction(view, viewModel, context, 0),
            composer, Icons.Filled.Build, uiState.isRepairingDb, eyeProtectionEnabled)
    }
    rows += SwitchRowContent(themeStrings, 0L, uiState, eyeProtectionEnabled, SettingsClickAction(view, viewModel, context, 1), 1)
    rows += SwitchRowContent(themeStrings, 0L, uiState, eyeProtectionEnabled, SettingsClickAction(view, viewModel, context, 2), 2)
    SettingsSection(themeStrings.developerLabel, rows)
}

/**
 * The end of a repair run (LogStateHolder's Finished): its summary, and whether to make a text log
 * of it (ToggleRowContent's two buttons): Create shares the log, Cancel (ThemedCallback 0) returns
 * the repair to idle.
 */
@Composable
private fun RepairLogDialog(strings: DevRepairDbStrings, result: Finished, darkTheme: Boolean, view: View, viewModel: LibraryViewModel, context: Context) {
    val cancel = ThemedCallback(view, viewModel, 0)
    Dialog(onDismissRequest = { cancel() }) {
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp), color = if (darkTheme) Color(0xFF1C1C1E) else Color.White, shadowElevation = 8.dp) {
            val text = if (darkTheme) 0xFFFFFFFFL else 0xFF000000L
            @Suppress("UNCHECKED_CAST")
            (ToggleRowContent(strings.logDialogTitle, result.message + "\n\n" + strings.logDialogMessage, strings.logDialogCancel, strings.logDialogCreate,
                0xFF0A84FFL, text, 0x99888888L, cancel, { viewModel.exportRepairLog(context, result.log); viewModel.resetImportState() }, 0)
                as Function2<Composer, Int, Any?>)(currentComposer, 0)
        }
    }
}

/** The version line; [versionCode] follows the name when the build gives one. */
@Composable
internal fun VersionFooter(versionCode: Long, developerModeEnabled: MutableState<Boolean>) {
    val state = koinViewModel<LibraryViewModel>().uiState.collectAsState().value
    val strings = mainStrings(state.language)
    val version = state.currentVersion + if (versionCode > 0L) " ($versionCode)" else ""
    Text(
        strings.versionLabel + " " + version, style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f), textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth(),
    )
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
private fun SettingsSection(title: String?, rows: List<Function2<*, *, *>>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (title != null) {
            Text(title, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f), modifier = Modifier.padding(start = 16.dp))
        }
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(SettingsComponents.cornerRadius.dp)).background(MaterialTheme.colorScheme.surface)) {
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
    // The sheet scrolls: the sources and account sheets are taller than a small screen.
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
        when (sheet) {
            app.sources.LoadingState2 -> {
                Text(strings.devInfoDesc, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp))
                SheetLink("GitHub", OpenUrlAction(view, context, close, 0))
                SheetLink(strings.devTgTitle, OpenUrlAction(view, context, close, 1))
            }
            UpdateStateIdle -> AiConnectSheet(byokStrings(viewModel.uiState.value.language))
            WhisperModelSheet -> WhisperModelRows(koinInject(), viewModel.uiState.value.language == Language.RU)
            AnimeApi -> sourcesSheet(viewModel.uiState.value.language == Language.RU, close)
            else -> AccountSheet(strings, viewModel.uiState.value.language == Language.RU, context, navController, close)
        }
    }
}

/**
 * The account sheet (the account row's LoadingState): SignInSection over the signed-in state, the
 * account's email and linked providers; signing out ends the session, closes the sheet and opens the
 * welcome route in place of the whole back stack.
 */
@Composable
private fun AccountSheet(strings: AnimeDetails, isRussian: Boolean, context: Context, navController: NavController, close: () -> Unit) {
    val repository = koinInject<AuthRepository>()
    val supabase = koinInject<SupabaseClient>()
    val scope = rememberCoroutineScope()
    val signedIn = remember { mutableStateOf(false) }
    val email = remember { mutableStateOf<String?>(null) }
    val providers = remember { mutableStateOf(emptySet<String>()) }
    LaunchedEffect(repository) {
        repository.signedIn.collect { now ->
            signedIn.value = now
            email.value = repository.currentUserEmail()
            providers.value = supabase.auth.currentUserOrNull()?.identities.orEmpty().map { it.provider }.toSet()
        }
    }
    val onSignOut: () -> Unit = {
        scope.launch {
            repository.signOut()
            close()
            navController.navigate(WelcomeRoute) { popUpTo(0) { inclusive = true } }
        }
    }
    val section = SignInSection(strings, isRussian, close, false, scope, repository, context, signedIn, email, onSignOut, koinInject<ChapterStore>(),
        remember { mutableStateOf(null) }, providers)
    Column(Modifier.fillMaxWidth().padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        section(this, currentComposer, 0)
    }
}

/**
 * The AI Connect sheet: a pasted key goes to CredentialsViewModel, which tests it at the provider its shape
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
