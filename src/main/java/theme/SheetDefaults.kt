package theme

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The count badge on the bell. */
val BadgeColor: Color = Color(0xFFFF3B30)

/** The fling of lists in sheets: the platform's scroll fling. */
@Composable
fun rememberSheetFlingBehavior(): FlingBehavior = ScrollableDefaults.flingBehavior()
