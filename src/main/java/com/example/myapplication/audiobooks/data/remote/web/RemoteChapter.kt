package com.example.myapplication.audiobooks.data.remote.web

/** One chapter of a remote book: its title if known, its stream URL and its length if known. */
data class RemoteChapter(
    val title: String?,
    val url: String,
    val durationSec: Long?,
)
