package app.audiobook.ui

import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.anilist.Language
import app.library.AnalyticsTracker
import app.restriction.SourceBook
import com.example.myapplication.audiobooks.data.AudiobookCatalogRepository
import com.example.myapplication.audiobooks.data.CachedBook
import kotlinx.coroutines.delay
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import theme.backgroundBrush
import theme.isDarkTheme

/**
 * The home pager's audiobook page: the first commit's page body ([BookScreenContent]) over [ShelfViewModel] (the
 * library's own books as a shelf, the showcase, then every shelf of the book sources), its folder button asking for
 * a folder of books whose read grant is kept and whose books are imported through [ShelfViewModel.runWithStatus]. A
 * catalogue book opens through [onOpenBook] with its source, key, title and cover (the first commit's pager hands
 * the page RouteContent kind 0). Above it, a search over the book sources lists books that open the same way.
 */
@Composable
fun BooksHomePage(language: Language, onOpenBook: (String, String, String, String?) -> Unit) {
    val viewModel = koinViewModel<ShelfViewModel>()
    val search = koinInject<AnalyticsTracker>()
    val strings = remember(language) { BooksHomeStrings(language == Language.RU) }
    val dark = isDarkTheme()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val kept by viewModel.shelfCacheView.collectAsState()
    val library by viewModel.shelves.collectAsState()
    val requested by viewModel.loadingIdsView.collectAsState()
    val recent = viewModel.continueBooks.collectAsState()
    val updated = viewModel.lastUpdatedView.collectAsState()
    val status = viewModel.uiStateView.collectAsState()
    val now = remember { derivedStateOf { maxOf(updated.value, System.currentTimeMillis()) } }
    val importing = remember { derivedStateOf { if (status.value is StatusItem) 1 else 0 } }
    val transition = remember { PlaybackState2() }
    val opened = rememberSaveable { mutableStateOf<Any?>(null) }
    val shown = remember { mutableStateOf<CachedBook?>(null) }
    val selection = remember { mutableStateOf<BookSelection?>(null) }
    val folderPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // The folder stays readable after a restart, so its books play and are found again.
        context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        viewModel.runWithStatus(strings.whileImporting().toggleLabel) { failure ->
            if (failure != null) Toast.makeText(context, strings.importFailed, Toast.LENGTH_LONG).show()
        }
    }

    val owned = library.orEmpty().filter { it.narrationId != null && it.variantId != null }
    val mine = owned.associateBy { "${ShelfViewModel.LIBRARY}:${it.workId.value}" }
    val shelves = buildList {
        if (owned.isNotEmpty()) {
            val books = owned.map { CachedBook(ShelfViewModel.LIBRARY, it.workId.value, it.title, it.authors, it.narrators, it.coverUrl, it.durationMs?.div(1000)) }
            add(OpenShelf(ShelfViewModel.LIBRARY, strings.myBooks, strings.myBooksSubtitle, books, null, true))
        }
        for (id in ShelfStartupTask.shelfIds(viewModel)) {
            val shelf = kept[id]
            val source = viewModel.catalog.shelfOf(id)
            if (id == AudiobookCatalogRepository.SHOWCASE_ID) {
                add(OpenShelf(id, strings.showcase, strings.showcaseSubtitle, shelf?.books.orEmpty(), shelf?.savedAt, false))
            } else {
                add(OpenShelf(id, source?.title ?: shelf?.title.orEmpty(), source?.subtitle, shelf?.books.orEmpty(), shelf?.savedAt, false))
            }
        }
    }
    // Until the refresh has been through every shelf, a shelf not kept is loading; after it, one not kept and no
    // longer asked for failed.
    val failed = rememberUpdatedState(
        if (updated.value == 0L) emptySet()
        else shelves.filter { it.fetchedAt == null && !it.library && it.key !in requested }.map { it.key }.toSet()
    )

    var query by rememberSaveable { mutableStateOf("") }
    var results by remember { mutableStateOf<List<SourceBook>>(emptyList()) }
    LaunchedEffect(query) {
        results = emptyList()
        if (query.isBlank()) return@LaunchedEffect
        // Typing restarts the effect, so only a query left for 300 ms is searched (as the home's search).
        delay(300)
        results = search.searchBooks(query)
    }
    Column(Modifier.fillMaxSize()) {
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            label = { Text(strings.search) },
            singleLine = true,
            modifier = Modifier.statusBarsPadding().fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        )
        Box(Modifier.fillMaxSize()) {
            if (query.isBlank()) {
                val body = BookScreenContent(
                    backgroundBrush(dark), transition, viewModel, strings, dark, shelves, opened, scope, false, folderPicker,
                    recent, now, failed, importing, mine, onOpenBook, shown, selection,
                )
                (rememberComposableLambda(-1508751360, true, body) as @Composable () -> Unit)()
            } else {
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 120.dp)) {
                    items(results, key = { "${it.ref.source}:${it.ref.key}" }) { book ->
                        Column(
                            Modifier
                                .fillMaxWidth()
                                .clickable { onOpenBook(book.ref.source, book.ref.key, book.title, book.coverUrl) }
                                .padding(vertical = 10.dp)
                        ) {
                            Text(book.title, style = MaterialTheme.typography.titleMedium)
                            Text(book.authors.joinToString(), style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
    }
}
