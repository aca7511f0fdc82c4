package app.imaging

import com.example.myapplication.manga.translate.pipeline.AnalyzedPage
import java.io.File
import java.io.FileNotFoundException

/**
 * Stand-in: loads the page models (text detector, OCR encoder and decoder, OCR vocabulary). The model files are not
 * to be had (ModelCatalog knows no download for them), so a missing file is reported as "no model", which the page's
 * translation turns into its failed outcome; for files that are present no runtime for these models is in this build.
 */
object ModelLoader {
    fun load(detector: File, encoder: File, decoder: File, vocab: File): LoadedModels {
        for (file in listOf(detector, encoder, decoder, vocab)) {
            if (!file.isFile) throw FileNotFoundException("${file.name}: no model")
        }
        throw UnsupportedOperationException("${detector.name}: no runtime for the page models in this build")
    }
}

/** The loaded page models; [analyzer] finds a page's text regions and reads them. */
class LoadedModels(val analyzer: PageAnalyzer) : AutoCloseable {
    override fun close() = analyzer.close()
}

/** Finds the text regions of a page image and recognises their text; the fast pass looks at a smaller image. */
interface PageAnalyzer : AutoCloseable {
    fun analyze(image: PixelImage, cancelInFlight: Boolean): AnalyzedPage

    fun analyzeFast(image: PixelImage, cancelInFlight: Boolean): AnalyzedPage
}
