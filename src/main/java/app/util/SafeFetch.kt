package app.util

import android.util.Log
import app.ops.MatchOutcome
import app.ops.ProviderError
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs a source's search; a failure is logged under [providerName] and given back as a
 * [ProviderError] instead of reaching the caller. Cancellation is rethrown.
 */
suspend fun safeFetch(providerName: String, block: suspend () -> MatchOutcome): MatchOutcome =
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w("SafeFetch", "$providerName search failed", e)
        ProviderError("$providerName: ${e.message ?: e.javaClass.simpleName}")
    }
