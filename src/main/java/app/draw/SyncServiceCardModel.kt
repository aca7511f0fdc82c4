package app.draw

import androidx.compose.ui.graphics.Color
import providers.AuthProvider

/**
 * Branding of one sync service card (name, icon, tint) plus its colour tokens and site link.
 */
data class SyncServiceCardModel(
    val service: AuthProvider,
    val name: String,
    val iconRes: Int,
    val brandTint: Color?,
    val bg: Color,
    val rowBg: Color,
    val iconHolderBg: Color,
    val onCard: Color,
    val onCardMuted: Color,
    val chevron: Color,
    val siteUrl: String,
)
