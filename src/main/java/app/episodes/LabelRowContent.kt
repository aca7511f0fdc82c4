/*
 * Renders a run of InfoLabel items inside a ThemeScope, all sharing one container and content
 * color.
 */
package app.episodes

import app.theme.ThemeScope

private class LabelRowContent(
    private val labels: List<String>,
    private val containerColor: androidx.compose.ui.graphics.Color,
    private val contentColor: androidx.compose.ui.graphics.Color,
    private val kind: Int,
) : (ThemeScope) -> Unit {
    override fun invoke(scope: ThemeScope) {
        // Kind 0 shows every label; any other kind shows at most the first 12, so 20 labels yield
        // 12 chips.
        when (kind) {
            0 -> labels.forEach { label -> InfoLabel(label, containerColor, contentColor) }
            else -> labels.take(12).forEach { label -> InfoLabel(label, containerColor, contentColor) }
        }
    }
}
