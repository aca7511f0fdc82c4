package app.biometriclock

import com.example.myapplication.security.AppLockActivity
import i0.ButtonScope
import app.compose.lambdas.Text
import o1.Composer
import kotlin.jvm.functions.Function3

class LockButtonContent(
    val activity: AppLockActivity,
    val variant: Int,
) : Function3<ButtonScope, Composer, Int, Unit> {

    override fun invoke(buttonScope: ButtonScope, composer: Composer, changed: Int) {
        // Skips emitting the label when Compose reports the inputs unchanged and the composer is
        // not forced to run; the low bit of changed forces execution.
        if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
            // Variant 0 labels the authenticate button, 1 the enrollment button, and any other
            // value the exit button.
            when (variant) {
                0 -> Text(
                    if (activity.isBiometricAvailable()) "Подтвердить" else "Authenticate",
                    null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                    composer, 0, 0, 262142,
                )
                1 -> Text(
                    if (activity.isBiometricAvailable()) "Настроить биометрию" else "Set up biometrics",
                    null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                    composer, 0, 0, 262142,
                )
                else -> Text(
                    if (activity.isBiometricAvailable()) "Выйти" else "Exit",
                    null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                    composer, 0, 0, 262142,
                )
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
