package app.episodes

/** The episode menu view model under the name the Koin wiring gives it. */
typealias DetailViewModel = SeasonViewModel
