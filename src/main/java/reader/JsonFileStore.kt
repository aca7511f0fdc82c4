/*
 * Wraps a file as a ServerType value whose text reads Done(file=…).
 */
package reader

import app.manga.reader.ServerType
import java.io.File

data class JsonFileStore(val file: File) : ServerType {
    override fun toString(): String = "Done(file=$file)"
}
