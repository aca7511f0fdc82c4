package app.manga.reader
