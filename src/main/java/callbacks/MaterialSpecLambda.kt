/*
 * Runs one of several unrelated routines through a single one-argument function type, chosen by
 * the integer kind fixed at construction. invoke casts the stored receiver and its argument to the
 * types that branch needs, then either changes receiver-side state and returns Unit or returns a
 * computed value (kinds 7, 9, 12, 13 and 14). Kinds 0 to 14 each have their own branch, and any
 * other kind falls to the statement-binding branch. The object keeps no state of its own beyond
 * receiver and kind, so one instance can be invoked repeatedly.
 */
package callbacks

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import client.HttpClient
import collection.HashHelper
import collection.WatchSet
import config2.AppConfig
import data.AnimeRowFactory
import app.data.SyncCursorQuery
import app.database.SqlCursor
import app.database.Statement
import dispatch.DefaultDispatcher
import draw.DrawScope
import encoding.UrlEncoding
import app.serializers.factory.LazyFactory
import font.FontLoader
import font.FontRequest
import app.glass.FrostedMaterial
import http.RequestBuilder
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.ui3.DispatchLambda
import net.Connection
import plugins.ApiKeyHolder
import plugins.CacheControlBuilder
import plugins.CacheControlKey
import plugins.EpisodeKey
import screens.ScreenSwitcher
import splash.SplashIdle
import app.splash.StartupViewModel
import app.splash.UriLoadLambda

/**
 * A wrapper class for a lambda or de facto lambda.
 */

class MaterialSpecLambda(val receiver: Any?, val kind: Int) : Function1<Any?, Any?> {
    // Wraps a function reference that maps a cursor row; always uses kind 13
    constructor(fn: FunctionN<*>) : this(fn as FunctionReferenceImpl, 13)

    /**
     * A receiver or argument of the wrong type for the current kind fails with ClassCastException
     * at the casts below.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val composition = receiver as CompanionHolder
                (composition as AnimeRepository2).recordRead(p1)
                return Unit
            }
            1 -> {
                val recomposer = receiver as AcquireContinuation
                // The cause may be null; it becomes the cause of the cancellation used for both
                // the runner job and closeCause.
                val cause = p1 as Throwable?
                val cancellation = CancellationException("Recomposer effect job completed", cause)
                // The runner job, state and pending work are read and changed under stateLock so
                // that they move between states together.
                synchronized(recomposer.stateLock) {
                    val job = recomposer.runnerJob
                    // With a running job, the state passes through ShuttingDown, the job is
                    // cancelled and a completion handler is registered for later; without one, the
                    // close cause is stored and the state goes straight to ShutDown.
                    if (job != null) {
                        recomposer.state.value = SaveLinksContinuation.ShuttingDown
                        job.cancel(cancellation)
                        recomposer.pendingWork = null
                        job.invokeOnCompletion(DispatchLambda(2, recomposer, cause))
                    } else {
                        recomposer.closeCause = cancellation
                        recomposer.state.value = SaveLinksContinuation.ShutDown
                    }
                }
                return Unit
            }
            2 -> {
                val manager = receiver as ChapterNavigator
                val channel = manager.channel!!
                if (manager.channel != channel) {
                    BuildMapState.reportError("Requested a SingleSubscriptionSnapshotFlowManager to manage multiple subscriptions")
                }
                val watchSet = manager.watchSet
                val soleWatched = manager.soleWatched

                // The first watched object is kept alone in soleWatched, and a WatchSet is built
                // only when a second arrives. For example, adding A stores A; adding B moves A and
                // B into a new set and clears soleWatched; adding C goes into that set.
                if (watchSet == null) {
                    if (soleWatched == null) {
                        manager.soleWatched = p1
                    } else {
                        val newWatchSet = WatchSet()
                        newWatchSet.add(soleWatched)
                        newWatchSet.add(p1)
                        manager.watchSet = newWatchSet
                        manager.soleWatched = null
                    }
                } else {
                    // Once a set exists, soleWatched must already be null, because the promotion
                    // above clears it.
                    if (soleWatched != null) {
                        BuildMapState.reportError("workingSoleWatchedObject must be null when workingWatchSet is non-null")
                    }
                    watchSet.add(p1)
                }
                return Unit
            }
            3 -> {
                val viewModel = receiver as StartupViewModel
                val uri = p1 as Uri?
                val stateFlow = viewModel.stateFlow
                // A null URI leaves the splash state at SplashIdle and starts no work; a non-null
                // URI starts loading in viewModelScope, so that work is cancelled when the view
                // model is cleared.
                if (uri == null) {
                    if (stateFlow.value is SplashIdle) {
                        stateFlow.update { SplashIdle }
                    }
                } else {
                    viewModel.viewModelScope.launch(block = UriLoadLambda(viewModel, uri, null, 1))
                }
                return Unit
            }
            4 -> {
                val switcher = receiver as ScreenSwitcher
                val next = p1 as String
                // Only the exact string "home" selects home, and any other value, for example
                // "settings", selects "welcome".
                if (next == "home") {
                    switcher.currentScreen.value = "home"
                } else {
                    switcher.currentScreen.value = "welcome"
                }
                return Unit
            }
            5 -> {
                // Percent-encodes one byte of a URL component
                val builder = receiver as StringBuilder
                val byte = p1 as Byte
                // Byte 32 is a space and is written as "%20" rather than "+"; allowed bytes are
                // copied as single characters, and all other bytes are percent-encoded.
                if (byte == 32.toByte()) {
                    builder.append("%20")
                } else if (byte in UrlEncoding.allowedBytes || byte in UrlEncoding.extraAllowedBytes) {
                    builder.append(byte.toInt().toChar())
                } else {
                    builder.append(UrlEncoding.percentEncode(byte))
                }
                return Unit
            }
            6 -> {
                val material = receiver as FrostedMaterial
                val drawScope = p1 as DrawScope
                drawScope.drawRect(color = material.color)
                return Unit
            }
            7 -> {
                val loader = receiver as FontLoader
                val request = p1 as FontRequest
                // The request is rebuilt with its family name cleared and its weight, style,
                // synthetic flag and resource id kept, and the loader's resolved value for that
                // copy is returned.
                val withoutFamily = FontRequest(
                    familyName = null,
                    weight = request.weight,
                    style = request.style,
                    synthetic = request.synthetic,
                    resourceId = request.resourceId
                )
                return loader.resolve(withoutFamily).value
            }
            8 -> {
                val config = receiver as AppConfig
                val builder = p1 as RequestBuilder
                val key = CacheControlKey
                val capability = CacheControlBuilder()
                // inWholeMilliseconds truncates the configured duration, so a 1.5 s timeout
                // becomes 1500.
                capability.setTimeoutMillis(config.settings.requestTimeout.inWholeMilliseconds)
                builder.putCapability(key, capability)
                return Unit
            }
            9 -> {
                val bundle = receiver as Bundle
                val argName = p1 as String
                // Returns true when the key is absent, for example false for "id" when the bundle
                // already holds "id".
                return !bundle.containsKey(argName)
            }
            10 -> {
                val plugin = receiver as ApiKeyHolder
                val client = p1 as HttpClient
                // computeIfAbsent creates the installed-plugin registry on first use and reuses it
                // on later installs.
                val installed = client.attributes.computeIfAbsent(EpisodeKey, LazyFactory(22)) as DefaultDispatcher
                // Throws NullPointerException if the client config has no configuration entry for
                // this plugin's key.
                val configuration = client.config.configurations[plugin.key]!!
                // The plugin is prepared from its configuration, installed into the client and
                // then recorded under its key, in that order.
                val prepared = plugin.prepare(configuration as Function1<Any?, Any?>)
                plugin.install(prepared, client)
                installed.put(plugin.key, prepared)
                return Unit
            }
            11 -> {
                val connection = receiver as Connection
                // The cause is ignored, so the connection is closed whether completion was normal
                // or failed.
                val cause = p1 as Throwable?
                connection.close()
                return Unit
            }
            12 -> {
                val factory = receiver as AnimeRowFactory
                val cursor = p1 as SqlCursor
                // Columns 0, 2 and 4 must be non-null or the !! throws, while columns 1 and 3 may
                // pass null to the factory.
                val column0 = cursor.getString(0)!!
                val column1 = cursor.getLong(1)
                val column2 = cursor.getLong(2)!!
                val column3 = cursor.getLong(3)
                val column4 = cursor.getLong(4)!!
                return factory.invoke(column0, column1, column2, column3, column4)
            }
            13 -> {
                // Maps a 31-column cursor row through the wrapped function reference
                val reference = receiver as FunctionReferenceImpl
                // The array length and slot order must match the referenced function's parameters
                // exactly, since they are spread into it positionally.
                val values = arrayOfNulls<Any?>(31)
                val cursor = p1 as SqlCursor
                val column0 = cursor.getString(0)
                values[0] = column0
                values[1] = HashHelper.stringAfter(column0, cursor, 1)
                values[2] = cursor.getString(2)
                val column3 = cursor.getLong(3)
                values[3] = column3
                values[4] = HashHelper.longAfter(column3, cursor, 4)
                // Columns 5, 6, 9, 10, 13 and 20 are asserted non-null, so a null in any of them
                // throws before the function is called.
                values[5] = cursor.getString(5)!!
                values[6] = cursor.getLong(6)!!
                val column7 = cursor.getLong(7)
                values[7] = column7
                values[8] = HashHelper.longAfter(column7, cursor, 8)
                values[9] = cursor.getLong(9)!!
                values[10] = cursor.getString(10)!!
                val column11 = cursor.getString(11)
                values[11] = column11
                values[12] = HashHelper.stringAfter(column11, cursor, 12)
                values[13] = cursor.getLong(13)!!
                values[14] = cursor.getLong(14)
                values[15] = cursor.getLong(15)
                values[16] = cursor.getLong(16)
                values[17] = cursor.getLong(17)
                values[18] = cursor.getLong(18)
                values[19] = cursor.getLong(19)
                values[20] = cursor.getString(20)!!
                values[21] = cursor.getString(21)
                values[22] = cursor.getString(22)
                values[23] = cursor.getLong(23)
                values[24] = cursor.getLong(24)
                values[25] = cursor.getLong(25)
                values[26] = cursor.getLong(26)
                values[27] = cursor.getString(27)
                values[28] = cursor.getString(28)
                values[29] = cursor.getLong(29)
                values[30] = cursor.getString(30)
                return (reference as FunctionN<*>).invoke(*values)
            }
            14 -> {
                val factory = receiver as AnimeRowFactory
                val cursor = p1 as SqlCursor
                val column0 = cursor.getString(0)
                // Columns 1 and 3 are read through HashHelper with the preceding column's value,
                // and only column 4 is asserted non-null.
                val column1 = HashHelper.stringAfter(column0, cursor, 1)
                val column2 = cursor.getLong(2)
                val column3 = HashHelper.longAfter(column2, cursor, 3)
                val column4 = cursor.getString(4)!!
                return factory.invoke(column0, column1, column2, column3, column4)
            }
            else -> {
                // Every kind outside 0 to 14 comes here and binds the query's entity name as
                // parameter 0 of the statement.
                val query = receiver as SyncCursorQuery
                val statement = p1 as Statement
                statement.bindString(0, query.entityName)
                return Unit
            }
        }
    }
}
