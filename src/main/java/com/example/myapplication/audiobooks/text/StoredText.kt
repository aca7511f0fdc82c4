package com.example.myapplication.audiobooks.text

import kotlinx.serialization.Serializable

/** The book text cached for one audiobook (AlignmentStore's text.json). */
@Serializable
data class StoredText(val text: String)
