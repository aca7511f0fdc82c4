/*
 * Maps each app language to its locale tag, e.g. RU to "ru-RU".
 */
package app.tmdb

import app.anilist.Language

fun Language.toLocaleTag(): String = when (this) {
    Language.EN -> "en-US"
    Language.RU -> "ru-RU"
}
