/*
 * Serializable record of an installed extension: its package, name, version, local file name, icon
 * and languages.
 */
package com.example.myapplication.manga.extensions

import kotlinx.serialization.Serializable

/**
 * Decoding accepts a missing iconUrl or languages, which default to null and an empty list.
 */
@Serializable
data class InstalledExtension(
    val packageName: String,
    val name: String,
    val versionCode: Long,
    val versionName: String,
    val fileName: String,
    val iconUrl: String? = null,
    val languages: List<String> = emptyList(),
)
