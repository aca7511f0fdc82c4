/*
 * Wraps the viewer object returned by the ViewerId query; equality and hash depend only on that
 * viewer, and a null viewer hashes to 0.
 */
package anilist.model

import com.apollographql.apollo.api.Query

class ViewerQueryData(

  val viewer: Viewer?,

) : Query.Data {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      // Compares exact classes rather than using an is check, so a subclass instance never equals
      // a ViewerQueryData.
      if (other == null || this::class != other::class) return false

      other as ViewerQueryData

      if (viewer != other.viewer) return false

      return true
    }

    override fun toString(): String {
      return "Data(Viewer=$viewer)"
    }

    override fun hashCode(): Int {
      return viewer?.hashCode() ?: 0
    }
  }
