package loading

import android.content.res.AssetManager
import titledata.TitleModel

/** Loads the title model bundle from an asset folder. */
object ModelLoader {
    /**
     * Reads the bundle under [path] (manifest.json with model.vtmf, entities.bin, aliases.bin and
     * ids.bin). The assets are not shipped in this tree, so opening the manifest throws and the
     * caller stays inert; the bundle runtime (app.media.util.loadMatcherBundle and its matching.*
     * classes) is not in the build yet, so a present bundle is refused as well.
     */
    fun load(assets: AssetManager, path: String): TitleModel {
        assets.open("$path/manifest.json").close()
        throw UnsupportedOperationException("title model bundle at $path: no runtime in this build")
    }
}
