/*
 * Provides one function object whose constructor argument kind selects which of many unrelated
 * conversions invoke performs: string parsing helpers, byte-to-hex, Android context unwrapping,
 * navigation and animation factories, HTTP client pipeline setup, JSON builder settings and SQL
 * cursor row readers. The kind is fixed per instance, so callers create one instance per behaviour
 * and pass it wherever an (Any?) -> Any? function is expected. Most branches cast the argument to
 * the type they need, so an argument of the wrong type throws ClassCastException, and several
 * branches return only Unit.
 */
package app.ui.util

import android.content.Context
import android.content.ContextWrapper
import app.http.HttpClient
import app.http.config.ClientConfig
import app.http.content.ContentPlugins
import app.http.pipeline.HttpPhase
import app.http.plugins.PluginInstall
import app.http.plugins.ReceiveHook
import app.http.plugins.ReceiveTransform
import app.http.plugins.SendTransform
import app.compose.animation.AnimatedContentScope
import app.compose.animation.ContentTransformSpecs
import app.data.RowMapper
import app.database.SqlCursor
import app.lifecycle.DefaultCreationExtras
import app.navigation.NavDestination
import app.navigation.NavHierarchy
import app.navigation.NavigationEntry
import app.navigation.NavigationViewModel
import app.navigation.compose.ComposeDestination
import app.navigation.compose.NavigationStore
import app.query.CursorHelpers
import app.ui.AnimationSpecs
import app.ui.content.ContentBlock
import app.websocket2.WebSocketConfig
import kotlinx.serialization.json.JsonBuilder

/**
 * kind is matched against 0 through 28, and any other value, negative ones included, reaches the
 * else branch.
 */
public class HexFormatter(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(o1: Any?): Any? {
        when (kind) {
        // Groups 2 and 4 of the match become the pair, and a group that did not take part in the
        // match yields an empty string instead of null.
        0 -> { val mr = o1 as MatchResult; return Pair(mr.groups[2]?.value ?: "", mr.groups[4]?.value ?: "") }
        // Only the second element is unquoted, and only one surrounding pair is removed, so a
        // second element of x wrapped in double quotes becomes x; a lone quote character passes
        // both startsWith and endsWith, but removeSurrounding leaves it unchanged because it is
        // shorter than two characters.
        1 -> { val pair = (o1 as Pair<String, String>); return if (pair.second.startsWith("\"") && pair.second.endsWith("\"")) pair.copy(second = pair.second.removeSurrounding("\"")) else pair };
        // Renders key=value, or the bare key when the value is null: ("q", 1) gives q=1, ("q",
        // null) gives q, and an empty string value still gives q=.
        2 -> { val pair = (o1 as Pair<String, Any?>); return if (pair.second != null)  "${pair.first}=${pair.second}" else pair.first }
        // Kinds 3, 4 and 5 only cast the argument, which throws ClassCastException on a wrong
        // type, and then return Unit.
        3 -> { o1 as Long; return Unit }
        4 -> { o1 as Long; return Unit }
        5 -> { o1 as WebSocketConfig; return Unit }
        // Negative bytes print as their unsigned value, so -1 gives ff and 10 gives 0a.
        6 -> { val b = o1 as Byte; return "%02x".format(b) } // zero-padded lowercase hex pair
        // Unwraps only one level: a ContextWrapper yields its base context, which may itself be a
        // wrapper, and any other Context yields null.
        7 -> { val ctx = o1 as Context; return if (ctx is ContextWrapper) ctx.baseContext else null }
        8 -> { val ctx = o1 as Context; return if (ctx is ContextWrapper) ctx.baseContext else null }
        // The creation extras are not read, and each call returns a new NavigationViewModel.
        9 -> { o1 as DefaultCreationExtras; return NavigationViewModel() }
        10 -> { val destination = o1 as NavDestination; return destination.route }
        // Kinds 11, 13, 28 and the else branch only set flags on the JsonBuilder passed in,
        // changing it in place, and return Unit.
        11 -> { val v = o1 as JsonBuilder; v.c = true; return Unit }
        // Kinds 12 and 16 accept any argument, null included, and return Unit.
        12 -> { return Unit }
        13 -> { val v = o1 as JsonBuilder; v.c = true; v.a = false; return Unit }
        // Registers one interceptor on the receive pipeline at the Transform phase and two on the
        // send pipeline at the content phase, with ReceiveTransform registered before
        // SendTransform.
        14 -> { val v = o1 as HttpClient; val pm = PluginInstall.key; v.receivePipeline.intercept(HttpPhase.Transform, ReceiveHook(3, null, 0)); val w = v.sendPipeline; val k = ContentPlugins.phase; w.intercept(k, ReceiveTransform(v, null)); w.intercept(k, SendTransform(3, null)); return Unit }
        15 -> { val cfg = o1 as ClientConfig; return Unit }
        16 -> { return Unit }
        // The store is built from a value obtained from the extras, so each call yields a new
        // NavigationStore.
        17 -> { val extras = (o1 as DefaultCreationExtras); return NavigationStore(androidx.lifecycle.a1_2.a(extras)) }
        // The enter and exit transitions (kinds 18 and 20) are built from identical tween
        // arguments, so changing one without the other makes the two directions differ.
        18 -> { val scope = o1 as AnimatedContentScope; return ContentTransformSpecs.enterTransform(AnimationSpecs.tweenSpec(700, 0, null, 6), 2) }
        19 -> {
            // The target state must be a NavigationEntry whose destination is a
            // ComposeDestination, or these casts throw ClassCastException.
            val destination = ((o1 as AnimatedContentScope).targetState as NavigationEntry).destination as ComposeDestination
            // walks the destination's hierarchy without using the entries
            for (parent in NavHierarchy.hierarchy(destination)) {
            }
            return null
        }
        20 -> { val scope = o1 as AnimatedContentScope; return ContentTransformSpecs.exitTransform(AnimationSpecs.tweenSpec(700, 0, null, 6), 2) }
        21 -> { val v = o1 as NavigationEntry; return v.arguments }
        // Reads one row of 35 columns, in index order, into an array and passes it to
        // RowMapper.DEFAULT. Kind 24 reads the same columns the same way but maps them with
        // RowMapper.ALTERNATE, so any change to the column layout must be made in both branches.
        22 -> {
            val mapper = RowMapper.DEFAULT
            // The array size must cover index 34, the highest column read below.
            val row = arrayOfNulls<Any?>(35)
            val cursor = o1 as SqlCursor
            val col0 = cursor.getString(0)
            // Columns 1, 4, 8 and 12 come from CursorHelpers, which receives the value already
            // read from the column just before, the cursor, and its own column index.
            val col1 = CursorHelpers.checkedString(col0, cursor, 1)
            val col2 = cursor.getString(2)
            val col3 = cursor.getLong(3)
            val col4 = CursorHelpers.checkedLong(col3, cursor, 4)
            // Columns 5, 6, 9, 10, 13, 20 and 23 are asserted non-null with !!, so a NULL in any
            // of them throws NullPointerException before the mapper runs.
            val col5 = cursor.getString(5)!!
            val col6 = cursor.getLong(6)!!
            val col7 = cursor.getLong(7)
            val col8 = CursorHelpers.checkedLong(col7, cursor, 8)
            val col9 = cursor.getLong(9)!!
            val col10 = cursor.getString(10)!!
            val col11 = cursor.getString(11)
            val col12 = CursorHelpers.checkedString(col11, cursor, 12)
            val col13 = cursor.getLong(13)!!
            val col14 = cursor.getLong(14)
            val col15 = cursor.getLong(15)
            val col16 = cursor.getLong(16)
            val col17 = cursor.getLong(17)
            val col18 = cursor.getLong(18)
            val col19 = cursor.getLong(19)
            val col20 = cursor.getLong(20)!!
            val col21 = cursor.getString(21)
            val col22 = cursor.getLong(22)
            val col23 = cursor.getString(23)!!
            val col24 = cursor.getString(24)
            val col25 = cursor.getLong(25)
            val col26 = cursor.getString(26)
            val col27 = cursor.getLong(27)
            val col28 = cursor.getLong(28)
            val col29 = cursor.getLong(29)
            val col30 = cursor.getLong(30)
            val col31 = cursor.getLong(31)
            val col32 = cursor.getString(32)
            val col33 = cursor.getString(33)
            val col34 = cursor.getLong(34)
            row[0] = col0
            row[1] = col1
            row[2] = col2
            row[3] = col3
            row[4] = col4
            row[5] = col5
            row[6] = col6
            row[7] = col7
            row[8] = col8
            row[9] = col9
            row[10] = col10
            row[11] = col11
            row[12] = col12
            row[13] = col13
            row[14] = col14
            row[15] = col15
            row[16] = col16
            row[17] = col17
            row[18] = col18
            row[19] = col19
            row[20] = col20
            row[21] = col21
            row[22] = col22
            row[23] = col23
            row[24] = col24
            row[25] = col25
            row[26] = col26
            row[27] = col27
            row[28] = col28
            row[29] = col29
            row[30] = col30
            row[31] = col31
            row[32] = col32
            row[33] = col33
            row[34] = col34
            // The mapper receives the array by position, so row[i] must stay equal to column i.
            return mapper.invoke(row)
        }
        // Reads a single Long from column 0, and a NULL there throws NullPointerException; kinds
        // 25 and 26 do the same.
        23 -> { val cursor = o1 as SqlCursor; return cursor.getLong(0)!! }
        24 -> {
            // Same row read as kind 22, differing only in the mapper.
            val mapper = RowMapper.ALTERNATE
            val row = arrayOfNulls<Any?>(35)
            val cursor = o1 as SqlCursor
            val col0 = cursor.getString(0)
            val col1 = CursorHelpers.checkedString(col0, cursor, 1)
            val col2 = cursor.getString(2)
            val col3 = cursor.getLong(3)
            val col4 = CursorHelpers.checkedLong(col3, cursor, 4)
            val col5 = cursor.getString(5)!!
            val col6 = cursor.getLong(6)!!
            val col7 = cursor.getLong(7)
            val col8 = CursorHelpers.checkedLong(col7, cursor, 8)
            val col9 = cursor.getLong(9)!!
            val col10 = cursor.getString(10)!!
            val col11 = cursor.getString(11)
            val col12 = CursorHelpers.checkedString(col11, cursor, 12)
            val col13 = cursor.getLong(13)!!
            val col14 = cursor.getLong(14)
            val col15 = cursor.getLong(15)
            val col16 = cursor.getLong(16)
            val col17 = cursor.getLong(17)
            val col18 = cursor.getLong(18)
            val col19 = cursor.getLong(19)
            val col20 = cursor.getLong(20)!!
            val col21 = cursor.getString(21)
            val col22 = cursor.getLong(22)
            val col23 = cursor.getString(23)!!
            val col24 = cursor.getString(24)
            val col25 = cursor.getLong(25)
            val col26 = cursor.getString(26)
            val col27 = cursor.getLong(27)
            val col28 = cursor.getLong(28)
            val col29 = cursor.getLong(29)
            val col30 = cursor.getLong(30)
            val col31 = cursor.getLong(31)
            val col32 = cursor.getString(32)
            val col33 = cursor.getString(33)
            val col34 = cursor.getLong(34)
            row[0] = col0
            row[1] = col1
            row[2] = col2
            row[3] = col3
            row[4] = col4
            row[5] = col5
            row[6] = col6
            row[7] = col7
            row[8] = col8
            row[9] = col9
            row[10] = col10
            row[11] = col11
            row[12] = col12
            row[13] = col13
            row[14] = col14
            row[15] = col15
            row[16] = col16
            row[17] = col17
            row[18] = col18
            row[19] = col19
            row[20] = col20
            row[21] = col21
            row[22] = col22
            row[23] = col23
            row[24] = col24
            row[25] = col25
            row[26] = col26
            row[27] = col27
            row[28] = col28
            row[29] = col29
            row[30] = col30
            row[31] = col31
            row[32] = col32
            row[33] = col33
            row[34] = col34
            return mapper.invoke(row)
        }
        25 -> { val cursor = o1 as SqlCursor; return cursor.getLong(0)!! }
        26 -> { val cursor = o1 as SqlCursor; return cursor.getLong(0)!! }
        27 -> { o1 as ContentBlock; return Unit }
        28 -> { val v = o1 as JsonBuilder; v.a = true; return Unit }
        else -> { val v = o1 as JsonBuilder; v.a = true; v.d = true; v.o = true; v.p = true; v.e = false; v.q = false; return Unit }
        }
    }

}
