/*
 * Four serializable constants; kotlinx.serialization encodes each by its name by default, so
 * renaming one changes the stored form.
 */
package com.example.myapplication.localplayer.domain

import kotlinx.serialization.Serializable

@Serializable
enum class SkipKind {
    ADVANCE_SKIP,
    FILLER,
    RECAP,
    PREVIEW,
}
