/*
 * Serializable record pairing a PackageRequest with items and url strings; url defaults to "/"
 * when omitted.
 */
package com.example.myapplication.media.source.sdk

import kotlinx.serialization.Serializable

@Serializable
data class PagesOperation(
    val request: PackageRequest,
    val items: String,
    val url: String = "/",
)
