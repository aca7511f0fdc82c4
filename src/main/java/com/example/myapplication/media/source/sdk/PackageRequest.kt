package com.example.myapplication.media.source.sdk

import kotlinx.serialization.Serializable

/**
 * A single HTTP request.
 */
@Serializable
data class PackageRequest(val url: String, val method: String = "GET")
