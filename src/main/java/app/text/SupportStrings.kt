package app.text

/** UI строки поддержки, Donate/GitHub */
data class SupportStrings(
    val title: String,
    val body: String,
    val bodyDonateOnly: String,
    val donate: String,
    val github: String,
    val later: String,
)
