package app.di.modules

import app.jallero.JalleroClient
import app.scrapers.EmbyClient
import app.scrapers.MediaApiClient
import app.scrapers.SessionClient
import app.scrapers.TokenClient

/**
 * Holds one client per tracker plus the Jallero client, so query helpers can reach them by name.
 */
class TorrentSearcher(
    val prefs: VftPrefs,
    val rutorScraper: MediaApiClient,
    val rutrackerScraper: TokenClient,
    val nyaaScraper: EmbyClient,
    val pirateBayScraper: SessionClient,
    val jalleroClient: JalleroClient
)
