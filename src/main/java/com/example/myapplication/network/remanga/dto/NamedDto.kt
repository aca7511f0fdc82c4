package com.example.myapplication.network.remanga.dto

import kotlinx.serialization.Serializable

/**
 * DTO для именованных сущностей.
 * 
 * @property id идентификатор
 * @property name название сущности
 */
@Serializable
data class NamedDto(
    val id: Int? = null,
    val name: String? = null
)
