package app.audiobook.ui

import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.anilist.Language
import app.library.AnalyticsTracker
import app.library.OpenedBook
import app.restriction.SourceBook
import com.example.myapplication.audiobooks.data.CachedBook
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * The home pager's audiobook page: the catalogue's shelves as [ShelfViewModel] keeps them (the showcase first, then
 * one shelf a source) and a search over the book sources. A tap opens the book through [onOpenBook] with its
 * source, key, title and cover, as the first commit's pager hands the page RouteContent kind 0. The library's books
 * (those of the device's folders among them) play from the page; a folder the user picks is granted to the app and
 * its books are imported through [ShelfViewModel.runWithStatus].
 */
@Composable
fun BooksHomePage(language: Language, onOpenBook: (String, String, String, String?) -> Unit) {
    val viewModel = koinViewModel<ShelfViewModel>()
    val search = koinInject<AnalyticsTracker>()
    val shelves by viewModel.shelfCacheView.collectAsState()
    val library by viewModel.shelves.collectAsState()
    val status by viewModel.uiStateView.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var query by rememberSaveable { mutableStateOf("") }
    var results by remember { mutableStateOf<List<SourceBook>>(emptyList()) }
    val russian = language == Language.RU
    val folderPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        // The folder stays readable after a restart, so its books play and are found again.
        context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        viewModel.runWithStatus(if (russian) "Импорт книг из папки…" else "Importing the folder's books…") { failure ->
            if (failure != null) Toast.makeText(context, if (russian) "Не удалось импортировать папку" else "Couldn't import the folder", Toast.LENGTH_LONG).show()
        }
    }
    LaunchedEffect(query) {
        results = emptyList()
        if (query.isBlank()) return@LaunchedEffect
        // Typing restarts the effect, so only a query left for 300 ms is searched (as the home's search).
        delay(300)
        results = search.searchBooks(query)
    }
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 120.dp),
    ) {
        item {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                label = { Text(if (russian) "Поиск книг" else "Search books") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            )
            Text(
                (status as? StatusItem)?.text ?: if (russian) "Добавить папку с книгами" else "Add a folder of books",
                Modifier.clickable(enabled = status !is StatusItem) { folderPicker.launch(null) }.padding(vertical = 6.dp),
                color = MaterialTheme.colorScheme.primary,
            )
        }
        if (query.isNotBlank()) {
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
        } else {
            val books = library.orEmpty().filter { it.narrationId != null && it.variantId != null }
            if (books.isNotEmpty()) {
                item(key = "library") {
                    Column(Modifier.padding(vertical = 8.dp)) {
                        Text(if (russian) "Мои книги" else "My books", style = MaterialTheme.typography.titleLarge)
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            items(books, key = { it.workId.value }) { book ->
                                Column(
                                    Modifier
                                        .width(120.dp)
                                        .clickable {
                                            val opened = OpenedBook(book.workId.value, book.narrationId!!.value, book.variantId!!.value)
                                            scope.launch { viewModel.launcher.openBook(opened) }
                                        }
                                        .padding(vertical = 6.dp)
                                ) {
                                    drawBookCover(
                                        CachedBook("library", book.workId.value, book.title, book.authors, book.narrators, book.coverUrl),
                                        Modifier.size(CoverWidth, CoverHeight),
                                    )
                                    Text(book.title, maxLines = 2, overflow = TextOverflow.Ellipsis)
                                    Text(book.authors.joinToString(), style = MaterialTheme.typography.bodySmall, maxLines = 1)
                                }
                            }
                        }
                    }
                }
            }
            for (shelfId in ShelfStartupTask.shelfIds(viewModel)) {
                val shelf = shelves[shelfId] ?: continue
                if (shelf.books.isEmpty()) continue
                item(key = "shelf:$shelfId") {
                    Column(Modifier.padding(vertical = 8.dp)) {
                        // The showcase has no title of its own.
                        if (shelf.title.isNotEmpty()) Text(shelf.title, style = MaterialTheme.typography.titleLarge)
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            items(shelf.books, key = { "${it.source}:${it.bookId}" }) { book ->
                                Column(
                                    Modifier
                                        .width(120.dp)
                                        .clickable { onOpenBook(book.source, book.bookId, book.title, book.coverUrl) }
                                        .padding(vertical = 6.dp)
                                ) {
                                    // The first commit's cover: a book whose cover is missing or fails to load shows its placeholder.
                                    drawBookCover(book, Modifier.size(CoverWidth, CoverHeight))
                                    Text(book.title, maxLines = 2, overflow = TextOverflow.Ellipsis)
                                    Text(book.authors.joinToString(), style = MaterialTheme.typography.bodySmall, maxLines = 1)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
