package app.data

import kotlin.Unit
import kotlin.jvm.functions.Function1
import app.database.l_2

class NullableLongStatementBinder(
  @JvmField
  public val code: Int,
  @JvmField
  public val longh: Long,
  @JvmField
  public val field: Long?,
  @JvmField
  public val text: String,
) : Function1<l_2, Unit> {
  /**
   * Binds field at 0, where it may be null and is passed through to the driver as a nullable long.
   * longh goes at 1 and text at 2. All twelve branches do the same, so code does not change how
   * they bind.
   */
  override fun invoke(it: l_2) {
    // Because every branch is the same, values above 10 fall to else and still bind correctly.
    when (code) {
    0 -> {
          it.c(0, field)
          it.c(1, longh)
          it.a(2, text)
        }
    1 -> {
          it.c(0, field)
          it.c(1, longh)
          it.a(2, text)
        }
    2 -> {
          it.c(0, field)
          it.c(1, longh)
          it.a(2, text)
        }
    3 -> {
          it.c(0, field)
          it.c(1, longh)
          it.a(2, text)
        }
    4 -> {
          it.c(0, field)
          it.c(1, longh)
          it.a(2, text)
        }
    5 -> {
          it.c(0, field)
          it.c(1, longh)
          it.a(2, text)
        }
    6 -> {
          it.c(0, field)
          it.c(1, longh)
          it.a(2, text)
        }
    7 -> {
          it.c(0, field)
          it.c(1, longh)
          it.a(2, text)
        }
    8 -> {
          it.c(0, field)
          it.c(1, longh)
          it.a(2, text)
        }
    9 -> {
          it.c(0, field)
          it.c(1, longh)
          it.a(2, text)
        }
    10 -> {
          it.c(0, field)
          it.c(1, longh)
          it.a(2, text)
        }
    else -> {
          it.c(0, field)
          it.c(1, longh)
          it.a(2, text)
        }
    }
  }
}
