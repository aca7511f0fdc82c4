package app.media2

/** Headers that identify this app to a backend that checks who is calling. */
interface ClientIdentity {
    fun headers(): Map<String, String>
}
