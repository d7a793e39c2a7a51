package app.dish

enum class ErrorCode(val code: Int) {
    OPERATION_FAILED(1), PHONE_FAILED(2), CANCELLED(3), ILLEGAL_ARGUMENT(4)
}
