/*
 * Reads, writes, appends and copies files through the kotlin.io extensions, which use UTF-8 unless
 * told otherwise.
 */
@file:JvmMultifileClass
@file:JvmName("FilesKt")

package kotlin.io

import java.io.File
import java.io.IOException

public fun d(file: File, text: String): Unit = file.appendText(text)

public fun e(file: File, target: File): Unit {
    // Passing true lets existing files under target be overwritten.
    file.copyRecursively(target, true)
}

public fun f(file: File, target: File, overwrite: Boolean): Unit {
    file.copyTo(target, overwrite)
}

public fun g(file: File): ArrayList<String> = file.readLines() as ArrayList<String>

@Throws(IOException::class)
public fun h(file: File): String = file.readText()

public fun i(file: File, text: String): Unit = file.writeText(text)
