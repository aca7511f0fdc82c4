package com.example.myapplication.network.remanga.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A title's page in the Remanga API v2: its ids and names, the description and the translation
 * branches whose chapters are listed separately. Every field defaults, so a sparse body decodes.
 */
@Serializable
data class TitleDetailsDto(
    val id: Int? = null,
    val dir: String? = null,
    @SerialName("main_name") val mainName: String? = null,
    @SerialName("secondary_name") val secondaryName: String? = null,
    val description: String? = null,
    val cover: ImageDto? = null,
    val branches: List<BranchDto> = emptyList(),
    @SerialName("count_chapters") val countChapters: Int? = null,
)
