package app.di.modules

import app.state.ItemDetails
import app.anilist.ApiResponse
import app.anilist.Empty
import com.example.myapplication.network.dto.TmdbSearchResponseDto
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

// Runs the block and falls back to an empty list when it fails.
fun <T> CoroutineScope.listOrEmptyAsync(block: suspend () -> List<T>) =
    async { runCatching { block() }.getOrDefault(emptyList()) }

// Runs the block and yields null when it fails.
fun <T> CoroutineScope.listOrNullAsync(block: suspend () -> List<T>) =
    async { runCatching { block() }.getOrNull() }

// Runs the block and yields null when it fails.
fun CoroutineScope.detailsOrNullAsync(block: suspend () -> ItemDetails) =
    async { runCatching { block() }.getOrNull() }

// Reads a TMDB search response and maps its results; an empty result list becomes Empty.
fun <T> tmdbSearchReader(mapper: (Any?) -> T): suspend (HttpResponse) -> Any = { response ->
    val items = response.body<TmdbSearchResponseDto>().results.map(mapper)
    if (items.isEmpty()) Empty else ApiResponse(items)
}
