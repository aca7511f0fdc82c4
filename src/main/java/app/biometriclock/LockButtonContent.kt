/*
 * Chooses a lock screen button's text from variant, in Russian or English depending on
 * isBiometricAvailable.
 */
package app.biometriclock

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.myapplication.security.AppLockActivity

/** The label of one of the lock screen's buttons. */
@Composable
fun LockButtonContent(
    activity: AppLockActivity,
    variant: Int,
) {
            // Variants 0 and 1 have their own labels, and every other value, not just 2, gets the
            // exit label.
            when (variant) {
                0 -> Text(
                    if (activity.isBiometricAvailable()) "Подтвердить" else "Authenticate",
                )
                1 -> Text(
                    if (activity.isBiometricAvailable()) "Настроить биометрию" else "Set up biometrics",
                )
                else -> Text(
                    if (activity.isBiometricAvailable()) "Выйти" else "Exit",
                )
            }
}
