package screenstate

/** An app event carried on [app.streak.EventBus] to the screens and stores that react to it. */
interface StateEvent
