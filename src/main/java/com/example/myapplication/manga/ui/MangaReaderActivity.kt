/*
 * Full-screen Compose host for the manga reader. Koin supplies the settings store, the enrichment
 * scheduler and the reader view model. onCreate first registers a ClosingViewModel built from the
 * scheduler, then goes edge-to-edge with the system bars hidden, and last sets the reader content.
 */
package com.example.myapplication.manga.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import app.manga.reader.MangaReaderContent
import app.manga.reader.ReaderIntentAction
import app.enrichment.CacheViewModelFactory
import app.enrichment.ClosingViewModel
import app.enrichment.EnrichmentScheduler
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import app.manga.reader.ReaderViewModel
import prefs.SettingsDataStore

class MangaReaderActivity : ComponentActivity() {

    /**
     * Exposed as a plain field; the named store resolves only on first .value.
     */
    @JvmField
    val settingsProvider: Lazy<SettingsDataStore> = inject(named("settings"))

    private val enrichment: EnrichmentScheduler by inject()

    @Suppress("UNCHECKED_CAST")
    val viewModel: ReaderViewModel by viewModel(parameters = ReaderIntentAction(this, 0) as () -> ParametersHolder)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result is dropped; the call creates or reuses a ClosingViewModel in this activity's
        // store.
        ViewModelProvider(
            this,
            CacheViewModelFactory(enrichment)
        )[ClosingViewModel::class.java]
        val act = this@MangaReaderActivity
        // Runs before the insets controller, so content lays out behind the bars being hidden.
        enableEdgeToEdge()
        val window = act.window
        val view = act.window.decorView
        // The controller picks its own handler by API level (35 and up, 30 to 34, older).
        val controller2 = WindowInsetsControllerCompat(window, view)
        // The bars come back on a swipe; both run before setContent draws the first frame.
        controller2.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Hides both status and navigation bars.
        controller2.hide(WindowInsetsCompat.Type.systemBars())
        @Suppress("UNCHECKED_CAST")
        setContent(content = composableLambdaInstance(-1093622466, true, MangaReaderContent(this, 0)) as @Composable () -> Unit)
    }

    companion object
}
