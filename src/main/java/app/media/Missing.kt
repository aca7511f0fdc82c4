package app.media

/** Status of a model whose file is not on disk. */
object Missing : ModelStatus
