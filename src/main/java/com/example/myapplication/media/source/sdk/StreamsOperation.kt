package com.example.myapplication.media.source.sdk

import kotlinx.serialization.Serializable

/**
 * The package's streams operation: the request it sends.
 */
@Serializable
data class StreamsOperation(val request: PackageRequest)
