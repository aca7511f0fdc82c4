package app.library

/**
 * The home screen's view model under the name the navigation destinations import (the book route's
 * language and the home route's content); it is app.home.LibraryViewModel, the one Koin builds.
 */
typealias LibraryViewModel = app.home.LibraryViewModel
