/*
 * Serializable branch record; serial key count_chapters fills countChapters, and missing fields
 * decode as null.
 */
package com.example.myapplication.network.remanga.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BranchDto(
    val id: Int? = null,
    @SerialName("count_chapters") val countChapters: Int? = null
)
