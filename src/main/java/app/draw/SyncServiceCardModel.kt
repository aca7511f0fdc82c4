package app.draw

import services.SyncService

/**
 * Branding of one sync service card (name, icon, tint) plus its colour tokens and site link.
 */
data class SyncServiceCardModel(
    val service: SyncService,
    val name: String,
    val iconRes: Int,
    val brandTint: l2.w_2?,
    val bg: l2.w_2,
    val rowBg: l2.w_2,
    val iconHolderBg: l2.w_2,
    val onCard: l2.w_2,
    val onCardMuted: l2.w_2,
    val chevron: l2.w_2,
    val siteUrl: String,
)
