/*
 * Without an equals override, two instances compare by identity.
 */
package app.dish

class ServiceResult(
    val success: Boolean,
    val code: Int,
    val message: String,
    val data: Any?
) {
    override fun toString(): String {
        return "ServiceResult(success=$success, code=$code, message=$message, data=$data)"
    }
}
