package app.text

/** Strings the add/edit comment bar uses. */
data class AddEditCommentStrings(val addButton: String,
                                        val placeholder: String,
)
