package com.example.myapplication.network.remanga.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One chapter of a branch in the Remanga API v2. The number comes as text; paid chapters that are
 * not bought cannot be opened. Every field defaults, so a sparse body decodes.
 */
@Serializable
data class ChapterV2Dto(
    val id: Int? = null,
    val tome: Int? = null,
    val chapter: String? = null,
    val name: String? = null,
    @SerialName("upload_date") val uploadDate: String? = null,
    @SerialName("is_paid") val isPaid: Boolean = false,
    @SerialName("is_bought") val isBought: Boolean? = null,
    val publishers: List<NamedDto> = emptyList(),
)
