/*
 * Serializable genre keyed by a required id; both name fields default to null when absent.
 */
package com.example.myapplication.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ShikimoriGenreDto(
    val id: Int,
    val name: String? = null,
    val russian: String? = null
)
