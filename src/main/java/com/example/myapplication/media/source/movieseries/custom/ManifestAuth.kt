/*
 * Serializable record of an AuthKind, a name and a prefix; the prefix may be omitted.
 */
package com.example.myapplication.media.source.movieseries.custom

import kotlinx.serialization.Serializable

@Serializable
data class ManifestAuth(val kind: AuthKind, val name: String, val prefix: String = "")
