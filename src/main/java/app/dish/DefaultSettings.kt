package app.dish

/** The phone answered a script with a failure. */
class DefaultSettings(val result: PhoneResult) : Exception("phone failed, code=${result.code}, message=${result.message}")
