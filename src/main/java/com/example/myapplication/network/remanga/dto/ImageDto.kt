package com.example.myapplication.network.remanga.dto

import kotlinx.serialization.Serializable

/**
 * DTO для изображений в структуре remanga.
 * Содержит варианты изображения в разных качествах.
 * 
 * @property high высококачественное изображение
 * @property mid среднее качество
 * @property low низкое качество
 */
@Serializable
data class ImageDto(
    val high: String? = null,
    val mid: String? = null,
    val low: String? = null
)
