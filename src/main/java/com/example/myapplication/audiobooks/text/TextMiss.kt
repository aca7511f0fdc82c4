/*
 * Serializable record of a Long time; mismatch falls back to false when the decoded JSON lacks it.
 */
package com.example.myapplication.audiobooks.text

import kotlinx.serialization.Serializable

@Serializable
data class TextMiss(val at: Long, val mismatch: Boolean = false)
