/*
 * Serializable pair of a Long time value and an Int token.
 */
package com.example.myapplication.audiobooks.text

import kotlinx.serialization.Serializable

@Serializable
data class TextAnchor(val timeMs: Long, val token: Int)
