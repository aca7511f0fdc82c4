/*
 * Wraps a LocalDataSource in a class that holds it and declares no behavior.
 */
package app.anime.save

import app.data.LocalDataSource

class LocalSourceHolder(val localDataSource: LocalDataSource) {
}
