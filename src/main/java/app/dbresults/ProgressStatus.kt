package app.dbresults

/** State of a running database import or repair, as the settings screen shows it. */
interface ProgressStatus
