package callback

interface ErrorCallback {
    operator fun invoke(error: String)
}
