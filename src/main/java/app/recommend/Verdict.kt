package app.recommend

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user's verdict on a recommended title. The serial name is the one stored verdicts were
 * written under, so it must stay as it is for them to decode.
 */
@Serializable
@SerialName("com.example.myapplication.domain.recommendations.FeedbackVerdict")
enum class Verdict {
    APPROVED,
    DISAPPROVED,
}
