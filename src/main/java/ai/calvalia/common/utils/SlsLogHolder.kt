package ai.calvalia.common.utils

import com.aliyun.sls.android.producer.LogProducerClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The SLS log client LogUploader adds to, and the scope log uploads run on.
 */
object SlsLogHolder {
    var client: LogProducerClient? = LogProducerClient()

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
