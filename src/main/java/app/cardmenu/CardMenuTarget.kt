package app.cardmenu

import app.home.AnimeCardState

/** The library card a home card menu was opened on; its actions (ItemActionCallback) act on [state]'s entry. */
class CardMenuTarget(@JvmField val state: AnimeCardState)
