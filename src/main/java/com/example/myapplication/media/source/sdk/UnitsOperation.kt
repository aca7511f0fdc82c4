package com.example.myapplication.media.source.sdk

import kotlinx.serialization.Serializable

/**
 * The package's units operation: the request it sends.
 */
@Serializable
data class UnitsOperation(val request: PackageRequest)
