package app.theme

import theme.LoadingDefaults

/** The app's text font, as the players name it. */
object AppFonts {
    val Main = LoadingDefaults.fontFamily
}
