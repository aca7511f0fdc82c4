/*
 * Holds a provider package's description as one serializable value: identity, supported SDK range,
 * declared media types and capabilities, permitted hosts, auth, rate limit, operations and an
 * optional signature.
 */
package com.example.myapplication.media.source.sdk

import com.example.myapplication.media.source.movieseries.custom.ManifestAuth
import kotlinx.serialization.Serializable

/**
 * When decoded with kotlinx.serialization, properties without defaults must be present or decoding
 * fails; those with defaults, such as allowInsecureHttp as false, may be left out.
 */
@Serializable
data class ProviderPackage(
    val format: Int,
    val id: String,
    val version: String,
    val sdk: SdkRange,
    val name: String,
    val author: String? = null,
    val homepage: String? = null,
    val mediaTypes: Set<String>,
    val capabilities: Set<String>,
    val externalIds: Set<String> = emptySet(),
    val allowedHosts: List<String>,
    val auth: ManifestAuth? = null,
    val rateLimit: PackageRateLimit = PackageRateLimit(),
    val operations: PackageOperations,
    val allowInsecureHttp: Boolean = false,
    val signature: PackageSignature? = null,
)
