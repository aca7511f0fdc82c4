/*
 * Serializable category record whose id and name each decode as null when missing.
 */
package com.example.myapplication.network.remanga.dto

import kotlinx.serialization.Serializable

@Serializable
data class CategoryDto(
    val id: Int? = null,
    val name: String? = null
)
