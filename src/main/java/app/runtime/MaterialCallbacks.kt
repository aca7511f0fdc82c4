package app.runtime

import androidx.compose.ui.graphics.drawscope.DrawScope
import app.glass.FrostedMaterial

/** Surface drawing of a frosted material: fills the surface with the material's tint. */
class MaterialCallbacks(
    val material: FrostedMaterial,
    val kind: Int,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.drawRect(material.tint)
    }
}
