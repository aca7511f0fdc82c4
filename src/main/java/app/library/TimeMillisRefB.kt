/*
 * Keeps a file-private function that returns the current system time in milliseconds.
 */
package app.library

private val timeSource: () -> Long = System::currentTimeMillis
