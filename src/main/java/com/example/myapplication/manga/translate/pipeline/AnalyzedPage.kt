package com.example.myapplication.manga.translate.pipeline

/** What the page analyzer found: the text regions of a page and the text read in each, in the same order. */
data class AnalyzedPage(val regions: List<Box>, val texts: List<String>)

/** A rectangle on a page image, in pixels. */
data class Box(@JvmField val left: Float, @JvmField val top: Float, @JvmField val right: Float, @JvmField val bottom: Float)
