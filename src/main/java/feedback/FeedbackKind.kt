package feedback

import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/** The haptic answer a menu item gives when it is chosen. */
enum class FeedbackKind(val haptic: HapticFeedbackType) {
    /** A plain click. */
    Click(HapticFeedbackType.ContextClick),

    /** A confirmed change, such as marking a book as listened. */
    Success(HapticFeedbackType.Confirm),
}
