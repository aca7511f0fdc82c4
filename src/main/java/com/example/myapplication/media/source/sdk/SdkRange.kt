/*
 * Serializable pair of integer bounds, min and max, for SDK versions.
 */
package com.example.myapplication.media.source.sdk

import kotlinx.serialization.Serializable

@Serializable data class SdkRange(val min: Int, val max: Int)
