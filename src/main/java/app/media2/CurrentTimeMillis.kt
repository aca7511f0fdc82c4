package app.media2

/** The default clock. */
internal val CurrentTimeMillis: () -> Long = System::currentTimeMillis
