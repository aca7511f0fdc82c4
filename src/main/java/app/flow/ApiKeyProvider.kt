package app.flow

import kotlinx.coroutines.flow.Flow

/**
 * A source of an API key; collectors see the current key, an empty string when none is stored.
 */
interface ApiKeyProvider {
    val apiKey: Flow<String>
}
