package app.di.modules

import app.state.ItemDetails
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
