package com.example.myapplication.manga.ui

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import app.manga.reader.MangaReaderContent
import app.manga.reader.ReaderIntentAction
import base.DockSlotItem
import app.enrichment.CacheViewModelFactory
import app.enrichment.ClosingViewModel
import app.enrichment.EnrichmentScheduler
import insets.LoadCacheContinuation
import insets.LookupLinksContinuation
import insets.WriteCacheContinuation
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import app.manga.reader.ReaderViewModel
import app.ui.DisposeCallback

class MangaReaderActivity : DockSlotItem() {

    private val settings: Any by inject(named("settings"))

    private val enrichment: EnrichmentScheduler by inject()

    /**
     * The reader ViewModel is built from whatever the launching intent resolves to.
     */
    val viewModel: ReaderViewModel by viewModel {
        parametersOf(ReaderIntentAction.resolve(intent))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetching the ViewModel here creates it now, scoped to this activity, even though the
        // result goes unused.
        ViewModelProvider(
            this,
            CacheViewModelFactory(enrichment)
        )[ClosingViewModel::class.java]
        val act = this@MangaReaderActivity
        // Edge-to-edge is switched on before the inset handlers read the window, so they see the
        // final layout.
        enableEdgeToEdge()
        val window = act.window
        val view = act.window.decorView
        val controller = DisposeCallback(view)
        // API 35 and up gets its own inset handler, 30 to 34 another, and older versions a third.
        val controller2 = if (Build.VERSION.SDK_INT >= 35) {
            WriteCacheContinuation(window, controller)
        } else {
            if (Build.VERSION.SDK_INT >= 30) LoadCacheContinuation(
                window,
                controller
            ) else LookupLinksContinuation(window, controller)
        }
        // Insets are applied before refresh, and both run before setContent draws the first frame.
        controller2.applyInsets()
        controller2.refresh()
        setContent {
            MangaReaderContent(viewModel)
        }
    }

    companion object
}
