package app.dbresults

/** No import or repair is running. */
object Idle : ProgressStatus
