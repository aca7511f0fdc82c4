package com.example.myapplication.media.intelligence

import android.content.Context

/**
 * The video sources' intelligence service, which the stream player's service lookups name (KoinServiceProvider's
 * kind 2) and the source registry's wiring builds from the app's context; no code in the build calls a member of it.
 */
class IntelligenceService(@Suppress("unused") private val context: Context)
