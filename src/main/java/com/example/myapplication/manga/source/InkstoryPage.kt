/*
 * Serializable page record: optional image string plus index, which defaults to 0 when absent.
 */
package com.example.myapplication.manga.source

import kotlinx.serialization.Serializable

@Serializable
data class InkstoryPage(
    val image: String? = null,
    val index: Int = 0,
)
