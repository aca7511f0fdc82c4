package com.example.myapplication.network.remanga.dto

import kotlinx.serialization.Serializable

/**
 * Оболочка ответа remanga API.
 * 
 * @property msg сообщение от сервера
 * @property content полезные данные ответа
 */
@Serializable
data class RemangaResponse<T>(
    val msg: String? = null,
    val content: T? = null
)
