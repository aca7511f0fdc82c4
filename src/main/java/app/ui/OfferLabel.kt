package app.ui

import app.language.SubtitleOffer

/**
 * The name a downloaded OpenSubtitles file gets in the subtitle list: its language code, the release
 * it was made for when known, and "SDH" when it is for the hearing impaired, e.g. "EN · Show.S01E03.1080p · SDH".
 */
fun offerLabel(offer: SubtitleOffer): String =
    listOfNotNull(
        offer.language.uppercase(),
        offer.release?.takeIf { it.isNotBlank() },
        "SDH".takeIf { offer.hearingImpaired },
    ).joinToString(" \u00b7 ")
