/*
 * Immutable player options; being a data class gives value equality and copy().
 */
package app.player3

import app.anilist.Language

data class PlayerSettings(
    val autoSkip: Boolean,
    val autoNext: Boolean,
    val language: Language,
)
