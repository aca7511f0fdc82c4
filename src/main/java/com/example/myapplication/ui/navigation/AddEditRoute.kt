/*
 * Serializable navigation destination carrying an optional animeId, which defaults to null.
 */
package com.example.myapplication.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class AddEditRoute(val animeId: String? = null)
