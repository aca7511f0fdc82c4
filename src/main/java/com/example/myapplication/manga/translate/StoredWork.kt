package com.example.myapplication.manga.translate

import kotlinx.serialization.Serializable

/** One cached work. description == null means "checked, no description available". */
@Serializable
data class StoredWork(
    val description: String? = null,
    val checkedAt: Long = 0L,
)
