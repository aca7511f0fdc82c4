package app.status

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.model.StatusMessage

/** The status host the nav content shows over every screen. */
object StatusViews {
    /**
     * Shows [message] (the home view model's statusState) as a pill at the bottom of the screen,
     * an error in the theme's error colours; nothing while there is no message.
     */
    @Composable
    fun statusHost(message: StatusMessage?, modifier: Modifier?) {
        if (message == null) return
        Box(
            (modifier ?: Modifier).fillMaxSize().navigationBarsPadding().padding(16.dp),
            contentAlignment = Alignment.BottomCenter,
        ) {
            val colors = MaterialTheme.colorScheme
            Surface(
                shape = RoundedCornerShape(50),
                color = if (message.isError) colors.errorContainer else colors.inverseSurface,
                contentColor = if (message.isError) colors.onErrorContainer else colors.inverseOnSurface,
            ) {
                Text(message.text, Modifier.padding(horizontal = 16.dp, vertical = 10.dp), style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
