package com.example.myapplication.sync.supabase

import kotlinx.serialization.Serializable

/**
 * Per-user row holding the salt and verifier hash used to check the sync passphrase.
 */
@Serializable
data class SyncPassphraseDto(
    val user_id: String,
    val salt: String,
    val verifier_hash: String,
    val updated_at: String,
)
