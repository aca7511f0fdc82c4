/*
 * Groups a tier's background color with its eye, eyebrow and mouth keyframes.
 */
package face.ui

import l2.w_2

internal data class FaceKeyframe(
    val tier: FaceTier,
    val backgroundColor: w_2,
    val eye: EyeKeyframe,
    val eyebrow: EyebrowKeyframe,
    val mouth: MouthKeyframe
)
