package app.nav.transition

/** Phase of the shared back swipe: none, following the finger, or animating the committed back. */
enum class SwipeStatus {
    Idle,
    Dragging,
    Committing,
}
