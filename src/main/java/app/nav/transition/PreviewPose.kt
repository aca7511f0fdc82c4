package app.nav.transition

/**
 * Where a page is drawn during a predictive back: its top-left corner, its width (the height
 * follows by the same scale), its alpha and its corner radius. Poses are kept across frames and
 * written in place on every draw.
 */
class PreviewPose {
    var x = 0f
    var y = 0f
    var width = 0f
    var alpha = 1f
    var cornerRadius = 0f
}
