package com.example.myapplication.sync.supabase

import kotlinx.serialization.Serializable

/** The r2-presign-upload answer: the URL to PUT the attachment's bytes to, valid for [expiresIn] seconds. */
@Serializable
data class PresignUploadResponse(
    val uploadUrl: String,
    val attachmentId: String,
    val expiresIn: Long,
)
