/*
 * Serializable navigation destination carrying required source, key and title strings, plus an
 * optional cover.
 */
package com.example.myapplication.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class BookDetailsRoute(
    val source: String,
    val key: String,
    val title: String,
    val cover: String? = null
)
