package location.collect

import app.dish.CollectError
import app.dish.ErrorCode

/** Builds the ordering agent's cancellation and bad-argument errors. */
object DataCollector {
    @JvmStatic
    fun cancelled() = CollectError(ErrorCode.CANCELLED, "cancelled", null)

    @JvmStatic
    fun illegalArgument(msg: String) = CollectError(ErrorCode.ILLEGAL_ARGUMENT, msg, null)
}
