package theme

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.IntOffset

/** How the player's controls and overlays fade in. */
fun <T> showSpec(): FiniteAnimationSpec<T> = tween(durationMillis = 200)

/** How the player's controls and overlays fade and slide out. */
fun <T> hideSpec(): FiniteAnimationSpec<T> = tween(durationMillis = 250)

/** How the player's top and bottom bars slide in. */
val slideInSpec: FiniteAnimationSpec<IntOffset> = tween(durationMillis = 250)

/** How a player sheet (audio, subtitles, speed) fades in. */
fun <T> sheetShowSpec(): FiniteAnimationSpec<T> = tween(durationMillis = 180)

/** How a player sheet fades out. */
fun <T> sheetHideSpec(): FiniteAnimationSpec<T> = tween(durationMillis = 150)

/** The player's text face. */
val playerFontFamily: FontFamily = FontFamily.SansSerif
