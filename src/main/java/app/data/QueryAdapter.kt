/*
 * Serves as a single Function1 whose behaviour is fixed by the integer index given at
 * construction. The index selects one of two jobs: writing an object's fields into a
 * SqlPreparedStatement, or turning the current SqlCursor row into a value by passing its columns,
 * in order, to a stored lambda. Each call casts both the held instance and the argument to the
 * types its branch expects, so the instance and the index must be paired correctly when the
 * adapter is built. A mismatch only shows up as a ClassCastException when invoke runs. Several row
 * mappers pass a column's value together with the cursor and the next index to HashHelper, and
 * forward the result as the following argument.
 */
package app.data

import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlPreparedStatement
import util.HashHelper

/**
 * Shared adapter for query code: depending on [lambdaIndex] it either binds the
 * parameters of [instance] to a [Statement] or maps a [SqlCursor] row through [instance].
 */
class QueryAdapter(
  val instance: Any,
  val lambdaIndex: Int
) : Function1<Any?, Any?> {
  /**
   * Dispatch depends on lambdaIndex alone. Any index above 28, or a negative one, falls to the
   * else branch, which binds exactly like case 25. The argument is cast without any check, so
   * callers must pass a prepared statement to binding cases and a cursor already positioned on a
   * row to mapping cases. Binding cases return whatever the last bind call returns, and mapping
   * cases return the lambda's result.
   */
  override fun invoke(argument: Any?): Any? = when (lambdaIndex) {
  // Cases 0, 1 and 2 run identical code: each binds the query's limit as the only parameter, at
  // index 0.
  0 -> run {
    val target = instance as AnimeNeedingTitleQuery<*>
    val statement = argument as SqlPreparedStatement
    statement.bindLong(0, target.limit)
  }
  1 -> run {
    val target = instance as AnimeNeedingTitleQuery<*>
    val statement = argument as SqlPreparedStatement
    statement.bindLong(0, target.limit)
  }
  2 -> run {
    val target = instance as AnimeNeedingTitleQuery<*>
    val statement = argument as SqlPreparedStatement
    statement.bindLong(0, target.limit)
  }
  3 -> run {
    // Maps a seven-column row. Columns 2 and 6 are read with !!, so a NULL in either throws
    // NullPointerException before the lambda is called. The other columns may reach the lambda as
    // null.
    val target = instance as Function7<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    // HashHelper receives the value already read from column 0, the cursor and index 1, so the
    // second argument can depend on column 0 as well as on the row. Column 4 is paired with index
    // 5 the same way through resolveLong.
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getString(2)!!
    val column3 = cursor.getString(3)
    val column4 = cursor.getLong(4)
    // Arguments follow column order. For example, if column 4 holds 3, the sixth argument is the
    // result of resolveLong(3, cursor, 5) and the seventh is column 6.
    target.invoke(column0, column1, column2, column3, column4,
        HashHelper.resolveLong(column4, cursor, 5), cursor.getLong(6)!!)
  }
  4 -> run {
    val target = instance as AnimeSqlQuery<*>
    val statement = argument as SqlPreparedStatement
    // Binds only the anime id, at parameter 0.
    statement.bindString(0, target.animeId)
  }
  5 -> run {
    // Binds the twenty AudiobookWork fields to parameters 0 through 19 in a fixed order.
    // Reordering the statement's placeholders means shifting these indices in step. Only
    // series_index is bound as a double.
    val target = instance as AudiobookWork
    val statement = argument as SqlPreparedStatement
    statement.bindString(0, target.work_id)
    statement.bindString(1, target.cluster_fingerprint)
    statement.bindString(2, target.collection_id)
    statement.bindString(3, target.title)
    statement.bindString(4, target.title_original)
    statement.bindString(5, target.authors_json)
    statement.bindString(6, target.series_title)
    statement.bindDouble(7, target.series_index)
    statement.bindString(8, target.description)
    statement.bindString(9, target.genres_json)
    statement.bindString(10, target.language)
    statement.bindLong(11, target.year)
    statement.bindLong(12, target.is_collection)
    statement.bindString(13, target.cover_url)
    statement.bindString(14, target.cover_palette_json)
    statement.bindString(15, target.cover_blurhash)
    statement.bindString(16, target.selected_narration_id)
    statement.bindLong(17, target.updated_at)
    statement.bindLong(18, target.is_favorite)
    statement.bindLong(19, target.in_library)
  }
  6 -> run {
    // Binds ten progress fields to parameters 0 through 9, with playback speed as the only double,
    // at index 7.
    val target = instance as AudiobookProgress
    val statement = argument as SqlPreparedStatement
    statement.bindString(0, target.narrationId)
    statement.bindString(1, target.workId)
    statement.bindString(2, target.variantId)
    statement.bindLong(3, target.globalMs)
    statement.bindLong(4, target.chapterIdx)
    statement.bindLong(5, target.chapterOffsetMs)
    statement.bindLong(6, target.totalMs)
    statement.bindDouble(7, target.speed)
    statement.bindLong(8, target.finished)
    statement.bindLong(9, target.updatedAt)
  }
  7 -> run {
    // Binds the seven narration fields to parameters 0 through 6, with duration and chapter count
    // as longs.
    val target = instance as AudiobookNarration
    val statement = argument as SqlPreparedStatement
    statement.bindString(0, target.narrationId)
    statement.bindString(1, target.workId)
    statement.bindString(2, target.clusterFingerprint)
    statement.bindString(3, target.narratorsJson)
    statement.bindString(4, target.kind)
    statement.bindLong(5, target.durationMs)
    statement.bindLong(6, target.chapterCount)
  }
  8 -> run {
    // Maps a ten-column row, pairing column 0 with index 1 and column 2 with index 3 through
    // resolveString. Columns 6 and 9 are required non-null. Case 11 repeats this mapping exactly.
    val target = instance as Function10<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getString(2)
    // For example, a row whose column 2 is null still calls resolveString(null, cursor, 3);
    // whatever that returns becomes the fourth argument.
    target.invoke(column0, column1, column2, HashHelper.resolveString(column2, cursor, 3),
        cursor.getLong(4), cursor.getLong(5), cursor.getString(6)!!, cursor.getString(7),
        cursor.getLong(8), cursor.getLong(9)!!)
  }
  9 -> run {
    // Maps ten columns, with columns 3 and 4 paired through resolveLong and column 7 read as a
    // double. Columns 5, 7, 8 and 9 must be non-null or !! throws. Case 21 is identical.
    val target = instance as Function10<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getString(2)
    val column3 = cursor.getLong(3)
    target.invoke(column0, column1, column2, column3, HashHelper.resolveLong(column3, cursor, 4),
        cursor.getLong(5)!!, cursor.getLong(6), cursor.getDouble(7)!!, cursor.getLong(8)!!,
        cursor.getLong(9)!!)
  }
  10 -> run {
    // The first seven reads match case 3 column for column. Six more columns, 7 through 12,
    // follow, and none of them are forced non-null.
    val target = instance as Function13<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getString(2)!!
    val column3 = cursor.getString(3)
    val column4 = cursor.getLong(4)
    target.invoke(column0, column1, column2, column3, column4,
        HashHelper.resolveLong(column4, cursor, 5), cursor.getLong(6)!!, cursor.getString(7),
        cursor.getString(8), cursor.getLong(9), cursor.getString(10), cursor.getString(11),
        cursor.getString(12))
  }
  11 -> run {
    // Same reads and argument order as case 8.
    val target = instance as Function10<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getString(2)
    target.invoke(column0, column1, column2, HashHelper.resolveString(column2, cursor, 3),
        cursor.getLong(4), cursor.getLong(5), cursor.getString(6)!!, cursor.getString(7),
        cursor.getLong(8), cursor.getLong(9)!!)
  }
  12 -> run {
    // Binds ten variant fields to parameters 0 through 9. Source id, URL, availability and
    // infrastructure are strings, and the rest are longs.
    val target = instance as AudiobookVariant
    val statement = argument as SqlPreparedStatement
    statement.bindString(0, target.variantId)
    statement.bindString(1, target.narrationId)
    statement.bindString(2, target.sourceId)
    statement.bindString(3, target.sourceUrl)
    statement.bindLong(4, target.durationMs)
    statement.bindLong(5, target.chapterCount)
    statement.bindString(6, target.availability)
    statement.bindString(7, target.infrastructure)
    statement.bindLong(8, target.lastVerifiedAt)
    statement.bindLong(9, target.userPinned)
  }
  13 -> run {
    // Maps a twenty-column row with three HashHelper pairings: 0 to 1 and 9 to 10 as strings, and
    // 17 to 18 as a long. Columns 3, 5, 12 and 19 are forced non-null, and column 7 is read as a
    // double. Cases 16 and 22 repeat this mapping line for line.
    val target = instance as Function20<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getString(2)
    val column3 = cursor.getString(3)!!
    val column4 = cursor.getString(4)
    val column5 = cursor.getString(5)!!
    val column6 = cursor.getString(6)
    val column7 = cursor.getDouble(7)
    val column8 = cursor.getString(8)
    val column9 = cursor.getString(9)
    val column10 = HashHelper.resolveString(column9, cursor, 10)
    val column11 = cursor.getLong(11)
    val column12 = cursor.getLong(12)!!
    val column13 = cursor.getString(13)
    val column14 = cursor.getString(14)
    val column15 = cursor.getString(15)
    val column16 = cursor.getString(16)
    val column17 = cursor.getLong(17)
    // All twenty values are passed in column order, with the resolved value for index 18 computed
    // inline from column 17.
    target.invoke(column0, column1, column2, column3, column4, column5, column6, column7,
        column8, column9, column10, column11, column12, column13, column14, column15, column16,
        column17, HashHelper.resolveLong(column17, cursor, 18), cursor.getLong(19)!!)
  }
  14 -> run {
    // The first ten reads match case 9, including its non-null checks on columns 5, 7, 8 and 9.
    // Columns 10 through 13 are added, of which only 12 may be null.
    val target = instance as Function14<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getString(2)
    val column3 = cursor.getLong(3)
    target.invoke(column0, column1, column2, column3, HashHelper.resolveLong(column3, cursor, 4),
        cursor.getLong(5)!!, cursor.getLong(6), cursor.getDouble(7)!!, cursor.getLong(8)!!,
        cursor.getLong(9)!!, cursor.getString(10)!!, cursor.getString(11)!!, cursor.getString(12),
        cursor.getString(13)!!)
  }
  15 -> run {
    // Maps seven columns, pairing 0 to 1 and 2 to 3 through resolveString. Only column 4 is forced
    // non-null. Case 18 is identical.
    val target = instance as Function7<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getString(2)
    target.invoke(column0, column1, column2, HashHelper.resolveString(column2, cursor, 3),
        cursor.getString(4)!!, cursor.getLong(5), cursor.getLong(6))
  }
  16 -> run {
    // Identical to case 13, including the three HashHelper pairings and the four non-null columns.
    val target = instance as Function20<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getString(2)
    val column3 = cursor.getString(3)!!
    val column4 = cursor.getString(4)
    val column5 = cursor.getString(5)!!
    val column6 = cursor.getString(6)
    val column7 = cursor.getDouble(7)
    val column8 = cursor.getString(8)
    val column9 = cursor.getString(9)
    val column10 = HashHelper.resolveString(column9, cursor, 10)
    val column11 = cursor.getLong(11)
    val column12 = cursor.getLong(12)!!
    val column13 = cursor.getString(13)
    val column14 = cursor.getString(14)
    val column15 = cursor.getString(15)
    val column16 = cursor.getString(16)
    val column17 = cursor.getLong(17)
    target.invoke(column0, column1, column2, column3, column4, column5, column6, column7,
        column8, column9, column10, column11, column12, column13, column14, column15, column16,
        column17, HashHelper.resolveLong(column17, cursor, 18), cursor.getLong(19)!!)
  }
  17 -> run {
    // Binds the seven bookmark fields to parameters 0 through 6. The note is bound as a string at
    // index 5.
    val target = instance as AudiobookBookmark
    val statement = argument as SqlPreparedStatement
    statement.bindString(0, target.id)
    statement.bindString(1, target.narrationId)
    statement.bindLong(2, target.globalMs)
    statement.bindLong(3, target.chapterIdx)
    statement.bindLong(4, target.chapterOffsetMs)
    statement.bindString(5, target.note)
    statement.bindLong(6, target.createdAt)
  }
  18 -> run {
    // Same seven-column mapping as case 15.
    val target = instance as Function7<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getString(2)
    target.invoke(column0, column1, column2, HashHelper.resolveString(column2, cursor, 3),
        cursor.getString(4)!!, cursor.getLong(5), cursor.getLong(6))
  }
  19 -> run {
    // Maps seven columns, pairing column 0 with index 1 as strings and column 2 with index 3 as
    // longs. Columns 4 and 6 must be non-null. Case 20 is identical.
    val target = instance as Function7<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getLong(2)
    target.invoke(column0, column1, column2, HashHelper.resolveLong(column2, cursor, 3),
        cursor.getLong(4)!!, cursor.getString(5), cursor.getLong(6)!!)
  }
  20 -> run {
    // Same seven-column mapping as case 19.
    val target = instance as Function7<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getLong(2)
    target.invoke(column0, column1, column2, HashHelper.resolveLong(column2, cursor, 3),
        cursor.getLong(4)!!, cursor.getString(5), cursor.getLong(6)!!)
  }
  21 -> run {
    // Same ten-column mapping as case 9.
    val target = instance as Function10<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getString(2)
    val column3 = cursor.getLong(3)
    target.invoke(column0, column1, column2, column3, HashHelper.resolveLong(column3, cursor, 4),
        cursor.getLong(5)!!, cursor.getLong(6), cursor.getDouble(7)!!, cursor.getLong(8)!!,
        cursor.getLong(9)!!)
  }
  22 -> run {
    // Same twenty-column mapping as cases 13 and 16.
    val target = instance as Function20<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    val column0 = cursor.getString(0)
    val column1 = HashHelper.resolveString(column0, cursor, 1)
    val column2 = cursor.getString(2)
    val column3 = cursor.getString(3)!!
    val column4 = cursor.getString(4)
    val column5 = cursor.getString(5)!!
    val column6 = cursor.getString(6)
    val column7 = cursor.getDouble(7)
    val column8 = cursor.getString(8)
    val column9 = cursor.getString(9)
    val column10 = HashHelper.resolveString(column9, cursor, 10)
    val column11 = cursor.getLong(11)
    val column12 = cursor.getLong(12)!!
    val column13 = cursor.getString(13)
    val column14 = cursor.getString(14)
    val column15 = cursor.getString(15)
    val column16 = cursor.getString(16)
    val column17 = cursor.getLong(17)
    target.invoke(column0, column1, column2, column3, column4, column5, column6, column7,
        column8, column9, column10, column11, column12, column13, column14, column15, column16,
        column17, HashHelper.resolveLong(column17, cursor, 18), cursor.getLong(19)!!)
  }
  23 -> run {
    // Maps a two-column row of non-null longs. For example, a row holding 5 and 7 calls the lambda
    // with 5L and 7L. A NULL in either column throws.
    val target = instance as Function2<Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    target.invoke(cursor.getLong(0)!!, cursor.getLong(1)!!)
  }
  24 -> run {
    // Passes a required string from column 0 and two nullable longs from columns 1 and 2.
    val target = instance as Function3<Any?, Any?, Any?, Any?>
    val cursor = argument as SqlCursor
    target.invoke(cursor.getString(0)!!, cursor.getLong(1), cursor.getLong(2))
  }
  25 -> run {
    // Binds the string key at parameter 0. The else branch does the same for every unmatched
    // index.
    val target = instance as AudiobookQuery
    val statement = argument as SqlPreparedStatement
    statement.bindString(0, target.key)
  }
  26 -> run {
    // Cases 26, 27 and 28 run identical code: each binds the ListenQuery key as a long at
    // parameter 0.
    val target = instance as ListenQuery
    val statement = argument as SqlPreparedStatement
    statement.bindLong(0, target.key)
  }
  27 -> run {
    val target = instance as ListenQuery
    val statement = argument as SqlPreparedStatement
    statement.bindLong(0, target.key)
  }
  28 -> run {
    val target = instance as ListenQuery
    val statement = argument as SqlPreparedStatement
    statement.bindLong(0, target.key)
  }
  else -> run {
    // Reached for every index not listed above. It casts the instance to AudiobookQuery, so any
    // other instance type fails here.
    val target = instance as AudiobookQuery
    val statement = argument as SqlPreparedStatement
    statement.bindString(0, target.key)
  }
  }
}
