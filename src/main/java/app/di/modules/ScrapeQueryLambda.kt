package app.di.modules

// Suspend blocks that each run one tracker query; the scrapers switch to the IO dispatcher themselves.

fun TorrentSearcher.rutorQuery(query: String) = suspend { rutorScraper.search(query) }

/**
 * Each call builds a new block; the tracker query runs only when the block is invoked.
 */
fun TorrentSearcher.rutrackerQuery(query: String) = suspend { rutrackerScraper.search(query) }

fun TorrentSearcher.pirateBayQuery(query: String) = suspend { pirateBayScraper.search(query) }
