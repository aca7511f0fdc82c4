package app.glass

import androidx.compose.runtime.staticCompositionLocalOf

/** Whether the home's cards draw in their compact form; nothing in the build turns it on. */
val LocalCompactCards = staticCompositionLocalOf { false }
