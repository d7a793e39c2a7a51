package app.config

/** A dialog rule, sent with the scripts that start or end on its page. */
data class DialogRule(val page: String)
