package app.network3

/**
 * Holds the analysis upload service, created from ApiFactory on first use.
 */
object PendingRequest {
    val analysisApi = lazy { ApiFactory.analysisApi() as OssAnalysisApi }
}
