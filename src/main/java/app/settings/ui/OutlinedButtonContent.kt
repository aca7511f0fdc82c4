/*
 * Renders a button's content: an 18 dp spinner with a 2 dp stroke while showIcon is true,
 * otherwise a label whose language depends on isRussian.
 */
package app.settings.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class OutlinedButtonContent(val showIcon: Boolean, val isRussian: Boolean) {
    @Composable operator fun invoke() {
        if (showIcon) {
            CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            Text(if (isRussian) "Проверить" else "Test")
        }
    }
}
