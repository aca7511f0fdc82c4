/*
 * Serializable image record with two optional strings, each null when missing from the input.
 */
package com.example.myapplication.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ShikimoriImageDto(
    val original: String? = null,
    val preview: String? = null
)
