/*
 * ValidationState case that carries an InstalledSource and prints as Installed(source=...).
 */
package app.sourceimport

import com.example.myapplication.media.source.movieseries.custom.InstalledSource

data class InstalledResult(val source: InstalledSource) : ValidationState {
    override fun toString(): String = "Installed(source=$source)"
}
