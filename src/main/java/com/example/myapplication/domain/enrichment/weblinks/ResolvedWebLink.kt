package com.example.myapplication.domain.enrichment.weblinks

/** A page where a title can be watched: the site's key (the card icons go by it) and the page's address. */
data class ResolvedWebLink(val siteKey: String, val url: String)
