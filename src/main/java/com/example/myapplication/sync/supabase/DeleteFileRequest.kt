/*
 * Serializable request body naming one attachment to delete, with an optional hard-delete flag.
 */
package com.example.myapplication.sync.supabase

import kotlinx.serialization.Serializable

@Serializable
data class DeleteFileRequest(
    val attachmentId: String,
    val hardDelete: Boolean? = null,
)
