package com.example.myapplication.media.source.sdk

import kotlinx.serialization.Serializable

/**
 * Which operations a package supports; each one is optional and omitted when not supported.
 */
@Serializable
data class PackageOperations(val search: SearchOperation? = null, val units: UnitsOperation? = null, val streams: StreamsOperation? = null, val pages: PagesOperation? = null)
