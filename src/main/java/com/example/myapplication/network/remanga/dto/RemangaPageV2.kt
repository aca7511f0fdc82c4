package com.example.myapplication.network.remanga.dto

import kotlinx.serialization.Serializable

/**
 * DTO для страничного ответа API v2.
 * 
 * @property results список элементов текущей страницы
 * @property next значение для перехода к следующей странице
 */
@Serializable
data class RemangaPageV2<T>(
    val results: List<T> = emptyList(),
    val next: Int? = null
)
