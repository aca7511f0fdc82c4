package com.example.myapplication.manga.extensions

import kotlinx.serialization.Serializable

/** Entry of an extension repository catalog. */

@Serializable
data class CatalogExtension(
    val name: String,
    val packageName: String,
    val apkUrl: String,
    val iconUrl: String? = null,
    val versionCode: Long,
    val versionName: String,
    val languages: List<String>,
    val contentWarning: String? = null,
)
