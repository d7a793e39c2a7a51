package app.privacy.dialog

/**
 * What the privacy dialog shows: the body text and the labels of the agreement and privacy links.
 */
data class PrivacyConfig(
    val content: String,
    val agreementText: String,
    val privacyText: String,
)
