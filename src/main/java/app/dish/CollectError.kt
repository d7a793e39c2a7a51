package app.dish

/** An ordering-agent failure with its code. */
class CollectError(val errorCode: ErrorCode, message: String?, cause: Throwable?) : Exception(message, cause)
