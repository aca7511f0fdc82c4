package app.media2

/** The logos and backdrops fanart.tv holds for a title. */
data class FanartImages(val logos: List<ImageRef>, val backdrops: List<ImageRef>)
