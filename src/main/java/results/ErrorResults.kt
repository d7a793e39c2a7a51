package results

import app.dish.CollectError
import app.dish.ServiceResult

object ErrorResults {
    @JvmStatic
    fun toServiceResult(e: CollectError) = ServiceResult(false, e.errorCode.code, e.message ?: "", null)
}
