package util

import app.media2.FanartImages
import app.media2.ImageRef
import org.json.JSONObject

object ColorMath {
    /**
     * Reads a fanart.tv v3 answer: the movie or series logos (HD first) and backgrounds, each with its
     * language ("00" is none) and likes. Without [fullSize] the images point at fanart's previews.
     */
    fun parseFanart(body: String, fullSize: Boolean): FanartImages {
        val root = JSONObject(body)
        fun images(key: String, width: Int, height: Int): List<ImageRef> {
            val array = root.optJSONArray(key) ?: return emptyList()
            return (0 until array.length()).map { array.getJSONObject(it) }.map { image ->
                val url = image.getString("url")
                ImageRef(
                    url = if (fullSize) url else url.replace("/fanart/", "/preview/"),
                    width = width, height = height,
                    language = image.optString("lang").takeUnless { it.isEmpty() || it == "00" },
                    score = image.optString("likes").toDoubleOrNull() ?: 0.0,
                    source = "fanart",
                )
            }
        }
        val logos = images("hdmovielogo", 800, 310) + images("hdtvlogo", 800, 310) +
            images("movielogo", 400, 155) + images("clearlogo", 400, 155)
        return FanartImages(logos, images("moviebackground", 1920, 1080) + images("showbackground", 1920, 1080))
    }
}
