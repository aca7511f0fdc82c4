package com.example.myapplication.sync.supabase

import kotlinx.serialization.Serializable

/**
 * Asks the r2-presign-upload function for a one-time upload URL of the attachment [attachmentId]
 * (a cover of the library entry [animeId]).
 */
@Serializable
data class PresignUploadRequest(
    val attachmentId: String,
    val animeId: String,
    val fileName: String,
    val contentType: String,
)
