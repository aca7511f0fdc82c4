/*
 * Decodes a reply carrying the download URL, attachment id and expiresIn; all three fields are
 * required.
 */
package com.example.myapplication.sync.supabase

import kotlinx.serialization.Serializable

@Serializable
data class PresignDownloadResponse(
    val downloadUrl: String,
    val attachmentId: String,
    val expiresIn: Long
)
