package app.extensions.ui

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import app.manga.reader.MangaScreen
import com.example.myapplication.manga.extensions.ExtensionManager
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import start.ProcessStartRunner
import stubs.StubServer

/**
 * The manga extensions from a manga title's Chapters tab: its source picker opens the extension catalogue, which lists the Keiyoushi
 * index (the raw GitHub stand-in) for the UI language; Add installs the MangaFire package (stubs/extensions), whose
 * source then answers the picker's search; Remove uninstalls it.
 */
@RunWith(ProcessStartRunner::class)
class ExtensionCatalogScreenTest : MangaScreen() {

    @Test
    fun theCatalogueInstallsAnExtensionWhoseSourceAnswersTheSearch() = StubServer().start().use {
        openMangaTab("frieren", "Frieren")
        waitFor { shown("Extensions") }
        assertFalse(shown("MangaFire"))
        click("Extensions")
        // The index's English entry; its Russian-only one counts with every language; a mistyped query finds none.
        waitFor { shown("Tachiyomi: MangaFire") && shown("Install recommended \u00b7 1") && shown("CATALOG \u00b7 1") }
        click("All languages")
        waitFor { shown("CATALOG \u00b7 2") }
        val search = all().first { node -> node.config.getOrNull(SemanticsActions.SetText) != null && nodes(node).none { "Search manga" in texts(it) } }
        search.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("mangafyre"))
        waitFor { shown("Nothing found") && shown("CATALOG \u00b7 0") }
        search.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(""))
        click("English")
        waitFor { shown("CATALOG \u00b7 1") && shown("Add") }

        click("Add")
        waitFor { shown("INSTALLED \u00b7 1") && shown("EN JA \u00b7 v1.6.12 \u00b7 1 source") }
        // The install searched the sources again: the extension's source answers under its name.
        waitFor { shown("MangaFire") && shown("Frieren: Beyond Journey's End") }
        val apk = File(RuntimeEnvironment.getApplication().filesDir, "manga_extensions/tachiyomi-all.mangafire-v1.6.12.apk")
        assertTrue(apk.isFile)

        click("Remove")
        waitFor { !shown("INSTALLED \u00b7 1") && shown("Add") }
        assertTrue(GlobalContext.get().get<ExtensionManager>().installed.value.isEmpty())
        assertFalse(apk.exists())
    }
}
