package app.text

/** String slots for the collection enrichment UI. */
data class CollectionEnrichmentStrings(val cardTitle: String,
                                              val cardSubtitle: String,
                                              val sheetTitle: String,
                                              val fullTitle: String,
                                              val fullSubtitle: String,
                                              val fullRunningFields: String,
                                              val fullRunningTitlesTemplate: String,
                                              val liveTitle: String,
                                              val liveSubtitle: String,
                                              val overflowTitle: String,
                                              val overflowMessageTemplate: String,
                                              val overflowCancel: String,
                                              val overflowStart: String)
