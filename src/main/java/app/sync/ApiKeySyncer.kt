package app.sync

import io.github.jan.supabase.SupabaseClient

/** Keeps the saved AI provider keys in the account's user_api_keys table. */
class ApiKeySyncer(
    val client: SupabaseClient,
)
