/*
 * Holds one title record decoded with kotlinx.serialization, mapping snake_case JSON keys onto
 * camelCase properties. Each property is nullable and defaults to null, so a key absent from the
 * payload decodes to null instead of failing.
 */
package com.example.myapplication.network.remanga.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * avg_rating is read through DoubleValueSerializer, while branches keeps each item as raw
 * JsonElement for callers to interpret.
 */
@kotlinx.serialization.Serializable
data class TitleV2Dto(
    val id: Int? = null,
    val dir: String? = null,
    @SerialName("main_name") val mainName: String? = null,
    @SerialName("secondary_name") val secondaryName: String? = null,
    val description: String? = null,
    @SerialName("issue_year") val issueYear: Int? = null,
    @SerialName("avg_rating")
    @Serializable(with = DoubleValueSerializer::class)
    val avgRating: Double? = null,
    val type: NamedDto? = null,
    val status: NamedDto? = null,
    val cover: ImageDto? = null,
    @SerialName("count_chapters") val countChapters: Int? = null,
    val genres: List<NamedDto>? = null,
    val branches: List<JsonElement>? = null,
    @SerialName("is_licensed") val isLicensed: Boolean? = null,
)
