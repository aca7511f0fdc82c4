/*
 * Backs the library and app settings screen by merging the stored preferences with in-memory
 * transient flags into one uiState. It also runs the screen's actions: database import, repair and
 * sharing, log, PDF and repair-log exports, and preference writes. Long actions set a busy flag in
 * transientState before they start and clear it afterwards, and the UI sees the change through
 * uiState. Exported files go to the share folder in the cache directory and leave the app through
 * a FileProvider URI and a chooser. Preference setters write to settingsDataStore, whose new data
 * flows back into uiState.
 */
package app.settings.ui

import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewModelScope
import app.anilist.ContentType
import app.home.CacheLoader
import app.player3.PlayerPrefKeys
import app.dbresults.Finished
import app.dbresults.Idle
import app.dbresults.AnimeImportJob
import app.data.RowLabelPainter
import app.text.mainStrings
import app.text.repairStrings
import app.anilist.Language
import app.theme.ThemeMode
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LibraryViewModel(
	repository: app.flow.ItemRepository,
	settingsDataStore: prefs.SettingsDataStore,
	databaseFactory: app.data.DatabaseMigrator,
	importAnimeDbUseCase: app.dbresults.SourceRegistry,
	repairDbCoordinator: app.dbresults.LogStateHolder,
	collectionPdfGenerator: app.data.RowLabelPainter,
	titleDubbingCoordinator: ai.translate.DubbingScheduler,
	enrichmentCoordinator: app.enrichment.EnrichmentScheduler,
	aiCredentialsStore: ai.provider.CredentialsStore,
	app: android.app.Application,
) : androidx.lifecycle.ViewModel() {

	val repository: app.flow.ItemRepository = repository
	val settingsDataStore: prefs.SettingsDataStore = settingsDataStore
	val databaseFactory: app.data.DatabaseMigrator = databaseFactory
	val importAnimeDbUseCase: app.dbresults.SourceRegistry = importAnimeDbUseCase
	val repairDbCoordinator: app.dbresults.LogStateHolder = repairDbCoordinator
	val collectionPdfGenerator: app.data.RowLabelPainter = collectionPdfGenerator
	val titleDubbingCoordinator: ai.translate.DubbingScheduler = titleDubbingCoordinator
	val enrichmentCoordinator: app.enrichment.EnrichmentScheduler = enrichmentCoordinator
	val app: android.app.Application = app
	/**
	 * Holds flags and messages that are not persisted; each starts as empty, false, zero or null.
	 * Every write goes through update or compare-and-set, so concurrent writers don't lose each
	 * other's fields.
	 */
	val transientState: kotlinx.coroutines.flow.MutableStateFlow<SettingsTransientState> = kotlinx.coroutines.flow.MutableStateFlow(SettingsTransientState("", false, false, false, null, false, null, false, null, false, 0, 0, null, false, null))
	val uiState: kotlinx.coroutines.flow.StateFlow<SettingsUiState>

	init {
		val dataFlow = settingsDataStore.data
		val transientFlow = transientState
		val combiner = ZipCombiner(3)
		val combined = kotlinx.coroutines.flow.combine(dataFlow, transientFlow, combiner)
		// This state is shown until combine has emitted its first value: English, system theme and
		// anime content.
		val initial = SettingsUiState(Language.EN, ThemeMode.SYSTEM, ContentType.ANIME, false, false, false, false, true, false, true, true, false, false, false, false, null, false, null, false, false, 0, 0, null, false, null, "")
		// Upstream collection runs only while the UI is subscribed and stops 5 seconds after the
		// last subscriber leaves, so a quick configuration change does not restart it. value keeps
		// the last state in between.
		val shared = combined.stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.WhileSubscribed(5000), initial)
		this.uiState = shared
		// The five coroutines launched below run in viewModelScope and are cancelled when the view
		// model is cleared.
		val scope1 = viewModelScope
		val collector1 = FlowCollectingLambda(this, 3)
		scope1.launch(block = collector1)
		val scope2 = viewModelScope
		val loader = CacheLoader(this, 5)
		scope2.launch(block = loader)
		val scope3 = viewModelScope
		val collector2 = FlowCollectingLambda(this, 0)
		scope3.launch(block = collector2)
		val scope4 = viewModelScope
		val collector3 = FlowCollectingLambda(this, 1)
		scope4.launch(block = collector3)
		val scope5 = viewModelScope
		val collector4 = FlowCollectingLambda(this, 2)
		scope5.launch(block = collector4)
	}

	fun resetImportState() {
		val repairState = repairDbCoordinator.mutableState
		// Only a finished repair is reset to Idle; a repair that is still running keeps its state.
		if (repairState.value is Finished) {
			repairState.value = Idle
		}
		// Retries until the copy is written over an unchanged value, so a field changed in between
		// by another coroutine is not lost.
		while (true) {
			var current = this.transientState.value
			var copy = current.copy(isImportingDb = false, importDbMessage = null)
			if (this.transientState.compareAndSet(current, copy))
				break
		}
	}

	fun clearMessage() {
		// Only the no-AI dialog flag of title dubbing is cleared; a concurrent change to any other
		// field survives the retry loop.
		while (true) {
			var current = this.transientState.value
			var copy = current.copy(showTitleDubbingNoAiDialog = false)
			if (this.transientState.compareAndSet(current, copy))
				break
		}
	}

	/** Starts the database repair (RepairDbWorker); its progress and result come back through repairDbCoordinator. */
	fun repairDatabase() = repairDbCoordinator.start()

	/** The diagnostics row (SettingsClickAction 0): the collection check of the repair, whose run RepairLogger records. */
	suspend fun runDiagnostics(context: android.content.Context) = repairDatabase()

	/** Stores the interface language (read back through LanguagePrefs). */
	fun setLanguage(language: Language) {
		viewModelScope.launch { settingsDataStore.edit { it[core.LanguagePrefs.KEY] = language.name } }
	}

	/** Stores the theme mode (read back through ThemePrefs). */
	fun setTheme(mode: ThemeMode) {
		viewModelScope.launch { settingsDataStore.edit { it[core.ThemePrefs.KEY] = mode.name } }
	}

	/**
	 * Adds the entries of the picked database file that the library lacks (AnimeImportJob); while it
	 * runs isImportingDb is set, then importDbMessage tells how it ended, in the current language.
	 */
	fun importDatabase(uri: android.net.Uri) {
		// The busy flag is set synchronously, before the job starts, so uiState reports the import
		// before the coroutine runs.
		transientState.update { it.copy(isImportingDb = true, importDbMessage = null) }
		viewModelScope.launch {
			val result = AnimeImportJob(importAnimeDbUseCase, app, uri).run()
			// The language is read when the job ends. Until uiState has been collected, its value
			// is still the initial English state.
			val strings = mainStrings(uiState.value.language)
			// A success with 3 added entries formats importDbSuccessFmt with 3, and a success with
			// 0 gives importDbNoChanges. Any failure gives importDbError.
			val message = result.fold(
				{ if (it.addedCount > 0) String.format(strings.importDbSuccessFmt, it.addedCount) else strings.importDbNoChanges },
				{ strings.importDbError },
			)
			transientState.update { it.copy(isImportingDb = false, importDbMessage = message) }
		}
	}

	/**
	 * Shares the list database: anime.db, its WAL written back first, copied to the cache as
	 * vetro_list.db and offered through the FileProvider together with the app link. With no
	 * database file only the text is shared.
	 */
	fun shareDatabase(context: android.content.Context) {
		// All file work runs on the IO dispatcher.
		viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) {
			val shareText = "Check out Vetro \u2014 media list manager: https://vetro.example"
			val intent = android.content.Intent(android.content.Intent.ACTION_SEND)
			intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText)
			intent.type = "text/plain"
			val databaseFile = context.getDatabasePath("anime.db")
			if (databaseFile.exists()) {
				databaseFactory.checkpoint()
				val shareDir = java.io.File(context.cacheDir, "share")
				shareDir.mkdirs()
				val shareFile = java.io.File(shareDir, "vetro_list.db")
				// Overwrites the copy left by an earlier share.
				databaseFile.copyTo(shareFile, true)
				// The authority must match the FileProvider declared for this package, or
				// getUriForFile throws IllegalArgumentException.
				val uri = androidx.core.content.FileProvider.getUriForFile(context, context.packageName + ".fileprovider", shareFile)
				intent.putExtra(android.content.Intent.EXTRA_STREAM, uri)
				// Lets the receiving app read the content URI.
				intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
			}
			// The intent is launched on the main thread, after the file work.
			kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
				// FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an activity.
				context.startActivity(android.content.Intent.createChooser(intent, null).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
			}
		}
	}

	/** Collects the app's logcat into cache/share/vetro_logs.txt and opens the share sheet with it. */
	suspend fun exportLogs(context: android.content.Context) {
		transientState.update { it.copy(isExportingLogs = true) }
		// The finally block clears the busy flag even when logcat or the share fails; the
		// exception still reaches the caller.
		try {
			val file = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
				val dir = java.io.File(context.cacheDir, "share").apply { mkdirs() }
				val out = java.io.File(dir, "vetro_logs.txt")
				// -d dumps the current log buffer and exits instead of following it, so the stream
				// copy ends; -v time puts a timestamp on each line.
				val process = Runtime.getRuntime().exec(arrayOf("logcat", "-d", "-v", "time"))
				out.outputStream().use { target -> process.inputStream.use { it.copyTo(target) } }
				out
			}
			shareFile(context, file, "text/plain", mainStrings(uiState.value.language).exportLogsDialogTitle)
		} finally {
			transientState.update { it.copy(isExportingLogs = false) }
		}
	}

	/**
	 * Writes the collection as a PDF table (title, episodes, rating; RowLabelPainter draws the rows,
	 * A4 pages) to cache/share/vetro_collection.pdf and opens the share sheet with it.
	 */
	suspend fun exportPdf(context: android.content.Context) {
		transientState.update { it.copy(isExportingPdf = true) }
		try {
			val strings = mainStrings(uiState.value.language)
			// Entries are loaded on the caller's dispatcher, before the switch to IO.
			val items = importAnimeDbUseCase.localDataSource.getAllAnime()
			val file = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
				val document = android.graphics.pdf.PdfDocument()
				val paint = android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply { textSize = 12f }
				val labelWidth = 360f
				val unitWidth = 100f
				var pageNumber = 0
				var page: android.graphics.pdf.PdfDocument.Page? = null
				var top = 0f
				// Finishes the current page and opens the next one with a top margin of 40. It
				// draws the large bold collection header on page 1 only, then repeats the bold
				// column header on every page. drawRow returns the height it used, which is added
				// to top.
				fun newPage() {
					page?.let { document.finishPage(it) }
					pageNumber += 1
					// 595 by 842 points is A4 at 72 points per inch.
					page = document.startPage(android.graphics.pdf.PdfDocument.PageInfo.Builder(595, 842, pageNumber).create())
					top = 40f
					if (pageNumber == 1) {
						paint.isFakeBoldText = true
						paint.textSize = 18f
						top += RowLabelPainter.drawRow(paint, strings.pdfCollectionHeader, "", labelWidth, "", unitWidth, 0f, page!!.canvas, top)
						paint.textSize = 12f
					}
					paint.isFakeBoldText = true
					top += RowLabelPainter.drawRow(paint, strings.pdfColTitle, strings.pdfColEpisodes, labelWidth, strings.pdfColRating, unitWidth, 0f, page!!.canvas, top)
					paint.isFakeBoldText = false
				}
				newPage()
				// An empty collection still yields one page, with a no-entries row under the
				// header.
				if (items.isEmpty()) {
					top += RowLabelPainter.drawRow(paint, strings.pdfNoEntries, "", labelWidth, "", unitWidth, 0f, page!!.canvas, top)
				}
				for (item in items) {
					// A new page starts once top passes 782, which leaves a 60-point bottom
					// margin.
					if (top > 842f - 60f) newPage()
					// Titles are cut with an ellipsis to 352, which is 8 less than the title
					// column width.
					val title = android.text.TextUtils.ellipsize(item.title, paint, labelWidth - 8f, android.text.TextUtils.TruncateAt.END).toString()
					// A rating of 7.0 prints as "7.0" with a dot in any locale; a rating of 0 or
					// below prints a dash.
					val rating = if (item.rating > 0f) String.format(java.util.Locale.US, "%.1f", item.rating) else "—"
					top += RowLabelPainter.drawRow(paint, title, item.episodes.toString(), labelWidth, rating, unitWidth, 0f, page!!.canvas, top)
				}
				// The last page is still open after the loop and must be finished before writeTo.
				page?.let { document.finishPage(it) }
				val dir = java.io.File(context.cacheDir, "share").apply { mkdirs() }
				val out = java.io.File(dir, "vetro_collection.pdf")
				out.outputStream().use { document.writeTo(it) }
				// Frees the document once its bytes are in the file.
				document.close()
				out
			}
			shareFile(context, file, "application/pdf", strings.pdfExportDialogTitle)
		} finally {
			transientState.update { it.copy(isExportingPdf = false) }
		}
	}

	/** Writes the log of the last repair run to cache/share/vetro_repair_log.txt and opens the share sheet with it. */
	fun exportRepairLog(context: android.content.Context, log: String) {
		viewModelScope.launch {
			val file = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
				// writeText replaces the log of any earlier export.
				java.io.File(java.io.File(context.cacheDir, "share").apply { mkdirs() }, "vetro_repair_log.txt").apply { writeText(log) }
			}
			shareFile(context, file, "text/plain", repairStrings(uiState.value.language).logShareTitle)
		}
	}

	/**
	 * Used by the three exports: wraps the cache file in a FileProvider URI, grants read access to
	 * the receiver, and opens a chooser with the given title on the main thread.
	 */
	private suspend fun shareFile(context: android.content.Context, file: java.io.File, type: String, title: String) {
		val uri = androidx.core.content.FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
		val intent = android.content.Intent(android.content.Intent.ACTION_SEND)
			.setType(type)
			.putExtra(android.content.Intent.EXTRA_STREAM, uri)
			.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
		kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
			context.startActivity(android.content.Intent.createChooser(intent, title).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
		}
	}

	/** The player and developer switches: each writes its key of the settings store. */
	suspend fun setAutoNextEpisode(enabled: Boolean) = setSwitch(PlayerPrefKeys.autoNextPref, enabled)
	suspend fun setAutoSkipSegments(enabled: Boolean) = setSwitch(PlayerPrefKeys.autoSkipPref, enabled)
	suspend fun setDevMirrorDbToDocuments(enabled: Boolean) = setSwitch(ZipCombiner.DEV_MIRROR_DB_TO_DOCUMENTS, enabled)
	suspend fun setDevAdaptiveGlassScroll(enabled: Boolean) = setSwitch(ZipCombiner.DEV_ADAPTIVE_GLASS_SCROLL, enabled)
	suspend fun setDevHideShareButton(enabled: Boolean) = setSwitch(ZipCombiner.DEV_HIDE_SHARE_BUTTON, enabled)
	suspend fun setDevFpsOverlay(enabled: Boolean) = setSwitch(ZipCombiner.DEV_FPS_OVERLAY, enabled)
	suspend fun setDevFullBleedCards(enabled: Boolean) = setSwitch(ZipCombiner.DEV_FULL_BLEED_CARDS, enabled)
	suspend fun setDevLegacySplash(enabled: Boolean) = setSwitch(ZipCombiner.DEV_LEGACY_SPLASH, enabled)
	suspend fun setDevExperimentalGrid(enabled: Boolean) = setSwitch(ZipCombiner.DEV_EXPERIMENTAL_GRID, enabled)

	private suspend fun setSwitch(key: androidx.datastore.preferences.core.Preferences.Key<Boolean>, enabled: Boolean) {
		// Suspends until the store has written the new value; uiState then picks it up from
		// settingsDataStore.data.
		settingsDataStore.edit { it[key] = enabled }
	}
}
