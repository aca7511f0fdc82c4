/*
 * Holds the single required attachment id, serialized by kotlinx.serialization, for a presigned
 * download request.
 */
package com.example.myapplication.sync.supabase

import kotlinx.serialization.Serializable

@Serializable
data class PresignDownloadRequest(
    val attachmentId: String
)
