package app.text

/** Strings for the developer database-repair action and its log dialog. */
data class DevRepairDbStrings(val title: String,
                                     val subtitle: String,
                                     val contentDescription: String,
                                     val resultTemplate: String,
                                     val resultNothing: String,
                                     val resultFailed: String,
                                     val logDialogTitle: String,
                                     val logDialogMessage: String,
                                     val logDialogCreate: String,
                                     val logDialogCancel: String,
                                     val logShareTitle: String)
