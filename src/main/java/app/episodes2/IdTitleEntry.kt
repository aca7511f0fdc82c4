/*
 * Pairs an id with a title, with equality and hashing over both fields so entries can serve as set
 * elements or map keys.
 */
package app.episodes2

class IdTitleEntry(val id: String, val title: String) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is IdTitleEntry) return false

    if (id != other.id) return false
    if (title != other.title) return false

    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    // Uses the usual 31 multiplier, so entries that are equal under equals get equal hashes.
    result = 31 * result + title.hashCode()
    return result
  }

  override fun toString(): String {
    return "Entry(id=$id, title=$title)"
  }
}
