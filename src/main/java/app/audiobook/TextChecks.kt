package app.audiobook

import java.util.Locale

private val nonLetterRuns = Regex("[^\\p{L}\\p{N}]+")

/** Lower case (Locale.ROOT), "ё" as "е", runs of other characters as one space: the form names are compared in. */
internal fun String.normalizeForMatch(): String =
    lowercase(Locale.ROOT).replace('\u0451', '\u0435').replace(nonLetterRuns, " ").trim()

/** Holds at least one letter or digit. */
internal fun String.isUsableText(): Boolean = any { it.isLetterOrDigit() }

/** Reads like a title or a name from a model's answer: one line of at most 200 characters with a letter. */
internal fun String.isPlausibleText(): Boolean = length <= 200 && '\n' !in this && any { it.isLetter() }
