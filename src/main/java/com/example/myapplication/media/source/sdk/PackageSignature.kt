/*
 * Serializable record holding three strings: an algorithm name, a public key and a value.
 */
package com.example.myapplication.media.source.sdk

import kotlinx.serialization.Serializable

@Serializable
data class PackageSignature(
    val alg: String,
    val publicKey: String,
    val value: String,
)
