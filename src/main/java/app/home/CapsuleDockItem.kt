package app.home

import androidx.compose.runtime.internal.ComposableLambda
import app.glass.LayoutHolder

/**
 * One dock entry: label text, click action, optional layout anchor and composable icon.
 */
internal data class CapsuleDockItem(
    val contentDescription: String,
    val onClick: () -> Unit,
    val anchor: LayoutHolder?,
    val icon: ComposableLambda
)
