package app.player

/**
 * The stream player's companion (`StreamPlayerActivity.Companion`); the player's helpers read it under
 * this name, the toggles of app.animation2 as [StreamPlayerCompanion].
 */
open class ActivityCompanion : StreamPlayerCompanion()
