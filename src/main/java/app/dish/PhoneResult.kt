/*
 * The hash mixes the same four fields the generated equals compares, so equal values hash alike.
 */
package app.dish

data class PhoneResult(
    val message: String,
    val data: String?,
    val code: Int,
    val success: Boolean
) {
    // Hashes in status, code, message, data order
    override fun hashCode(): Int {
        // Example: success=true, code=2 gives 1*31+2=33 before message and data fold in.
        var result = if (success) 1 else 0
        result = result * 31 + code
        result = result * 31 + message.hashCode()
        return result * 31 + (data?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "PhoneResult(status=$success, code=$code, message=$message, data=$data)"
    }
}
