package com.example.myapplication.media.source.sdk

import kotlinx.serialization.Serializable

/**
 * The package's search operation: the request it sends.
 */
@Serializable
data class SearchOperation(val request: PackageRequest)
