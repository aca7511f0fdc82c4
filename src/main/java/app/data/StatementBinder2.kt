package app.data

import kotlin.Unit
import kotlin.jvm.functions.Function1
import app.database.l_2

class StatementBinder2(
  @JvmField
  public val code: Int,
  @JvmField
  public val longh: Long,
  @JvmField
  public val text: String,
  @JvmField
  public val text_: String,
) : Function1<l_2, Unit> {
  /**
   * Binds three parameters in order: text at 0, longh at 1, text_ at 2. Every code binds them the
   * same way.
   */
  override fun invoke(it: l_2) {
    // The branches are identical, so any code value, even an unlisted one, binds the same
    // parameters.
    when (code) {
    0 -> {
          it.a(0, text)
          it.c(1, longh)
          it.a(2, text_)
        }
    1 -> {
          it.a(0, text)
          it.c(1, longh)
          it.a(2, text_)
        }
    2 -> {
          it.a(0, text)
          it.c(1, longh)
          it.a(2, text_)
        }
    else -> {
          it.a(0, text)
          it.c(1, longh)
          it.a(2, text_)
        }
    }
  }
}
