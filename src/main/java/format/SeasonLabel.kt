package format

import com.example.myapplication.domain.seasons.SeasonInfo

/** A season's name in a list: its own title when it has one, else "Season N" (specials "Specials"). */
fun seasonLabel(info: SeasonInfo, russian: Boolean): String =
    info.title?.takeIf { it.isNotBlank() }
        ?: when {
            info.isSpecial -> if (russian) "Спешлы" else "Specials"
            russian -> "Сезон ${info.seasonNumber}"
            else -> "Season ${info.seasonNumber}"
        }
