package app.settings.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Dns
import androidx.compose.material.icons.rounded.Inventory2
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.Subtitles
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.episodes2.SourceKind
import app.sourceimport.CustomSourceSummary
import app.sourceimport.PackagePreview
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import text.LocalizedText

/**
 * The order of this list is the order of the video account rows in selfHostedSection.
 */
val mediaServerTypes: List<SourceKind> = listOf(
    SourceKind.JELLYFIN,
    SourceKind.EMBY,
    SourceKind.WEBDAV,
)

/**
 * The order of this list is the order of the audio account rows that follow the video rows.
 */
val audioServerTypes: List<SourceKind> = listOf(
    SourceKind.SUBSONIC,
    SourceKind.AUDIOBOOKSHELF,
)

/**
 * This list is built once, when first used. Its order is the order in which the source options
 * appear, and each id string must stay unique because it names the option. The icons are the
 * icons library's rounded Dns, Subtitles and Link (the first commit built copies of their paths).
 */
val sourceOptions: List<ContentSlots> = run {
    val selfHostedTitle = LocalizedText("Свой сервер", "Your own server")
    val selfHostedDescription = LocalizedText(
        "Jellyfin, Emby, Nextcloud, Navidrome — ваша медиатека дома или в облаке",
        "Jellyfin, Emby, Nextcloud, Navidrome — your library at home or in the cloud")
    // The first argument is the option's identifier. The callback code and the content lambda
    // select what this option does and shows.
    val selfHosted = ContentSlots("self-hosted", Icons.Rounded.Dns, selfHostedTitle, selfHostedDescription, OptionCallback(5), SourceSetupComponents.selfHostedContent)
    val subtitlesTitle = LocalizedText("Субтитры", "Subtitles")
    val subtitlesDescription = LocalizedText(
        "Аккаунт OpenSubtitles и распознавание речи на телефоне",
        "An OpenSubtitles account and speech recognition on the phone")
    val subtitles = ContentSlots("subtitles", Icons.Rounded.Subtitles, subtitlesTitle, subtitlesDescription, OptionCallback(6), SourceSetupComponents.subtitlesContent)
    val stremioTitle = LocalizedText("Аддон Stremio", "Stremio addon")
    val stremioDescription = LocalizedText(
        "Ссылка на аддон: Vetro спрашивает его по протоколу, код аддона не запускается",
        "A link to an addon: Vetro asks it over the protocol, the addon's code is never run")
    val stremio = ContentSlots("stremio", Icons.Rounded.Link, stremioTitle, stremioDescription, OptionCallback(7), SourceSetupComponents.stremioContent)
    val packageTitle = LocalizedText("Пакет Vetro", "Vetro package")
    val packageDescription = LocalizedText(
        "Файл .vetro или ссылка: описание источника, который проверяется перед установкой",
        "A .vetro file or link: a source description that is checked before installing")
    val vetroPackage = ContentSlots("vetro-package", Icons.Rounded.Inventory2, packageTitle, packageDescription, OptionCallback(8), SourceSetupComponents.vetroPackageContent)
    val torrentsTitle = LocalizedText("Торренты и TorrServer", "Torrents & TorrServer")
    val torrentsDescription = LocalizedText(
        "Поиск раздач (Rutor, RuTracker, Nyaa, Jallero), стриминг через TorrServer или встроенный движок",
        "Search releases (Rutor, RuTracker, Nyaa, Jallero), streaming via TorrServer or embedded engine")
    // The identifier here, "vft-torrents", does not follow the option's display name, so renaming
    // it would affect whatever looks options up by id.
    val torrents = ContentSlots("vft-torrents", Icons.Rounded.Bolt, torrentsTitle, torrentsDescription, OptionCallback(9), SourceSetupComponents.torrentsContent)
    // This fixes the order of the source options on screen: self-hosted, subtitles, Stremio,
    // package, torrents.
    listOf(selfHosted, subtitles, stremio, vetroPackage, torrents)
}

/**
 * An option's status line on the sources sheet (its ContentSlots.content), from the sheet's state
 * and language: how many of its accounts or sources are connected, or null for none.
 */
internal class OptionCallback(private val kind: Int) : (PlaybackSourcesSettingsUiState, Boolean) -> String? {
    override fun invoke(ui: PlaybackSourcesSettingsUiState, russian: Boolean): String? {
        val count = when (kind) {
            5 -> ui.sources.count { it.connected && (it.kind in mediaServerTypes || it.kind in audioServerTypes) }
            6 -> ui.sources.count { it.connected && it.kind == SourceKind.OPENSUBTITLES }
            7 -> ui.customSources.count { SourceOrigin.STREMIO.matches(it) }
            8 -> ui.customSources.count { SourceOrigin.VETRO.matches(it) }
            else -> 0
        }
        return if (count == 0) null else (if (russian) "Подключено: " else "Connected: ") + count
    }
}

/** Where an installed source came from: a Stremio addon, or a Vetro manifest or package. */
enum class SourceOrigin {
    STREMIO,
    VETRO;

    fun matches(source: CustomSourceSummary): Boolean = source.key.startsWith("stremio:") == (this == STREMIO)
}

@Composable
fun hintText(text: String) {
    Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
}

/** The installed sources of [origin], under a "Connected" label; nothing when there are none. */
@Composable
fun importedSources(state: ViewStateHolder, origin: SourceOrigin) {
    // An empty filter result leaves the section out entirely: no spacer, no "Connected" label and
    // no column are emitted.
    val matching = state.state.customSources.filter { origin.matches(it) }
    if (matching.isEmpty()) return
    val viewModel = state.failure
    Spacer(Modifier.height(4.dp))
    sectionLabel(if (state.enabled) "Подключено" else "Connected")
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        for (source in matching) {
            val endpoint = viewModel.sourceEndpoint
            SourceScreens.customSourceCard(
                source, state.enabled, { on ->
                    // The switch turns the source on or off for the playback search.
                    if (endpoint != null) viewModel.viewModelScope.launch { endpoint.store.setSourceEnabled(source.key, on); viewModel.refreshInstalled(endpoint) }
                }, {
                    // The primary action fetches the source again from its link.
                    if (endpoint != null) viewModel.viewModelScope.launch { viewModel.applySourceResult(endpoint, endpoint.reloadSource(source.key)) }
                }, {
                    // The secondary action removes the source.
                    if (endpoint != null) viewModel.viewModelScope.launch { CustomSourceRemover(viewModel, endpoint, source.key).removeAndReset() }
                },
            )
        }
    }
}

/**
 * The packages waiting for review: with more than one, a batch row (install all, and a reject-all
 * button that stays disabled); then a row a package with its approve and reject actions.
 */
@Composable
fun pendingPackages(state: ViewStateHolder) {
    val viewModel = state.failure
    val russian = state.enabled
    val ui = state.state
    val pending = ui.packagePreviews
    if (pending.isEmpty()) return
    val endpoint = viewModel.sourceEndpoint ?: return
    fun approve(preview: PackagePreview) = viewModel.viewModelScope.launch {
        viewModel.mutableState.update { it.copy(packagePreviews = it.packagePreviews - preview) }
        viewModel.applySourceResult(endpoint, endpoint.refreshInstalled(preview))
    }
    fun reject(preview: PackagePreview) = viewModel.mutableState.update { it.copy(packagePreviews = it.packagePreviews - preview) }
    // The batch row with the two shared buttons appears only when more than one package is
    // pending. A single package is handled by its own row alone.
    if (pending.size > 1) {
        sectionLabel((if (russian) "Пакетов на проверке: " else "Packages to review: ") + pending.size)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // While the UI is busy, the primary batch button is disabled so that a second run
            // cannot start.
            Button({ pending.forEach { approve(it) } }, Modifier.weight(1f), enabled = !ui.isInstalling, shape = RoundedCornerShape(18.dp)) {
                Text(if (russian) "Установить все" else "Install all")
            }
            // This secondary batch button is passed false for enabled, so it is never clickable.
            OutlinedButton({ pending.forEach { reject(it) } }, Modifier.weight(1f), enabled = false, shape = RoundedCornerShape(18.dp)) {
                Text(if (russian) "Отклонить все" else "Reject all")
            }
        }
    }
    for (preview in pending) {
        SourceSetupComponents.pendingPackageRow(preview, russian, { approve(preview) }, { reject(preview) })
    }
}

@Composable
fun sectionLabel(text: String) {
    Text(text, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold)
}

@Composable
fun selfHostedSection(state: ViewStateHolder) {
    // The flag picks the Russian text over the English one.
    val russian = state.enabled
    hintText(if (russian) "Видео и аудио берутся прямо с вашего сервера. Выберите, какой подключить."
        else "Video and audio come straight from your server. Pick the one to connect.")
    sectionLabel(if (russian) "Видео" else "Video")
    for (kind in mediaServerTypes) accountRow(state, kind)
    sectionLabel(if (russian) "Аудио" else "Audio")
    for (kind in audioServerTypes) accountRow(state, kind)
}

/** The account card of [kind]; a kind the repository doesn't list shows nothing. Its tap opens the editor. */
@Composable
fun accountRow(state: ViewStateHolder, kind: SourceKind) {
    // Only the first account of a given kind is shown.
    val account = state.state.sources.firstOrNull { it.kind == kind } ?: return
    SourceSetupComponents.accountCard(account, state.enabled) { state.failure.openEditor(kind) }
}

@Composable
fun stremioSection(state: ViewStateHolder) {
    val russian = state.enabled
    val ui = state.state
    // The link survives configuration changes and process recreation through saved instance state.
    val link = rememberSaveable { mutableStateOf("") }
    hintText(if (russian) "Аддон Stremio — это адрес с файлом manifest.json. Вставьте ссылку на аддон (подойдёт и stremio://…). Vetro запрашивает у аддона потоки по протоколу и ничего из его кода не запускает. Нужен https, аддоны с торрентами и с настройкой на своём сайте не принимаются."
        else "A Stremio addon is an address with a manifest.json file. Paste the addon link (stremio://… works too). Vetro asks the addon for streams over the protocol and never runs its code. https is required; torrent addons and addons that need setup on their own site are refused.")
    // The field shows its error outline whenever the section-level UI error is set.
    OutlinedTextField(link.value, { link.value = it }, Modifier.fillMaxWidth(), label = { Text(if (russian) "Ссылка на аддон" else "Addon link") },
        isError = ui.installError != null, singleLine = true)
    val error = ui.installError
    if (error != null) Text(error, color = MaterialTheme.colorScheme.error)
    // Adding is possible only when the UI is idle and the link holds at least one non-whitespace
    // character (AddonUrlAction installs it).
    Button(AddonUrlAction(state, link, 0), enabled = !ui.isInstalling && !link.value.isBlank(), shape = RoundedCornerShape(18.dp)) {
        AddonButtonContent(ui, russian, 0)()
    }
    importedSources(state, SourceOrigin.STREMIO)
}

@Composable
fun subtitlesSection(state: ViewStateHolder) {
    val russian = state.enabled
    hintText(if (russian) "Субтитры можно скачивать с OpenSubtitles или распознавать речь прямо на телефоне."
        else "Subtitles can be downloaded from OpenSubtitles or recognized from speech on the phone.")
    sectionLabel(if (russian) "Аккаунт" else "Account")
    // The OpenSubtitles account card appears only when such an account exists. The speech
    // recognition section is always shown.
    val account = state.state.sources.firstOrNull { it.kind == SourceKind.OPENSUBTITLES }
    if (account != null) SourceSetupComponents.accountCard(account, russian) { state.failure.openEditor(SourceKind.OPENSUBTITLES) }
    SourceSetupComponents.speechRecognitionSection(russian)
}

@Composable
fun vetroPackageSection(state: ViewStateHolder) {
    val russian = state.enabled
    val ui = state.state
    val viewModel = state.failure
    val link = rememberSaveable { mutableStateOf("") }
    val context = LocalContext.current
    // The pick error is kept separate from the install error and is saved across recreation, so a
    // failed file pick stays visible on its own line.
    val pickError = rememberSaveable { mutableStateOf<String?>(null) }
    val fileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            val text = runCatching { context.contentResolver.openInputStream(uri)!!.use { it.readBytes().decodeToString() } }.getOrNull()
            if (text == null) pickError.value = if (russian) "Не удалось прочитать файл" else "Could not read the file"
            else viewModel.submitInput(text)
        }
    }
    hintText(if (russian) "Пакет — это описание источника в одном файле. Перед установкой покажем, что источник умеет и к каким сайтам обращается."
        else "A package is one file describing a source. Before installing you'll see what it can do and which sites it talks to.")
    // The pick button is disabled while the UI is busy, like the add button below.
    Button({ pickError.value = null; fileLauncher.launch(arrayOf("*/*")) }, Modifier.fillMaxWidth(), enabled = !ui.isInstalling, shape = RoundedCornerShape(18.dp)) {
        Text(if (russian) "Выбрать файл" else "Choose a file")
    }
    pickError.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    sectionLabel(if (russian) "Добавить по ссылке" else "Add by link")
    OutlinedTextField(link.value, { link.value = it }, Modifier.fillMaxWidth(), label = { Text(if (russian) "Ссылка на пакет" else "Package link") },
        isError = ui.installError != null)
    ui.installError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    // As in the Stremio section, adding requires an idle UI and a non-blank link.
    Button(AddonUrlAction(state, link, 1), enabled = !ui.isInstalling && !link.value.isBlank(), shape = RoundedCornerShape(18.dp)) {
        AddonButtonContent(ui, russian, 1)()
    }
    // The list of installed sources is limited to those whose origin is VETRO.
    importedSources(state, SourceOrigin.VETRO)
}
