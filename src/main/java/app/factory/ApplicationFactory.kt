package app.factory

import android.app.Application
import eu.kanade.tachiyomi.network.NetworkHelper

/** Builds what extensions get from the host through Injekt; kind 2 is the network helper. */
class ApplicationFactory(private val context: Application, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        else -> NetworkHelper(context)
    }
}
