package app.theme

import androidx.compose.ui.graphics.Color

// The stats cards' accents (titles, score, episodes, favorites) and the muted text on a dark surface.
val CountAccent = Color(0xFF7C8CF8)
val ScoreAccent = Color(0xFFF2B84B)
val EpisodesAccent = Color(0xFF4FC3A1)
val FavoritesAccent = Color(0xFFE8667F)
val DarkMutedText = Color(0xFF9A9CA6)
