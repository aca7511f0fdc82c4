package app.episodes
