package glass

import androidx.compose.runtime.staticCompositionLocalOf

/** True where glass is drawn light (light theme glass), so controls on it use the theme's dark content colour. */
val LocalLightGlass = staticCompositionLocalOf { false }
