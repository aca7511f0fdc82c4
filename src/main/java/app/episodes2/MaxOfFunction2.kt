package app.episodes2
