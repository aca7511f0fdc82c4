/*
 * Holds every text that the book menu, people editor, cover picker and result notices show, so
 * callers pass one object per language; switchedSource builds its text from a source name.
 */
package app.audiobook.detail

/**
 * Equality compares switchedSource by lambda identity, so instances built with separate lambdas
 * differ even when every text matches.
 */
data class BookMenuStrings(
    val more: String,
    val markListened: String,
    val markNotListened: String,
    val changeCover: String,
    val editPeople: String,
    val wrongSource: String,
    val peopleTitle: String,
    val peopleHint: String,
    val authorField: String,
    val narratorField: String,
    val swap: String,
    val save: String,
    val cancel: String,
    val coverTitle: String,
    val coverHint: String,
    val coverSearchPlaceholder: String,
    val coverFromGallery: String,
    val coverEmpty: String,
    val peopleSaved: String,
    val listenedMarked: String,
    val listenedCleared: String,
    val coverChanged: String,
    val coverImported: String,
    val coverImportedLocal: String,
    val coverFailed: String,
    val noOtherSource: String,
    val switchedSource: (String) -> String,
)
