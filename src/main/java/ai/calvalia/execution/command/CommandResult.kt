package ai.calvalia.execution.command

/**
 * Result of one script command. code 0 is success; failures carry their message in data.
 */
data class CommandResult(val success: Boolean, val code: Int, val data: String?) {
    companion object {
        @JvmStatic
        fun success(data: String? = null) = CommandResult(true, 0, data)

        @JvmStatic
        fun failure(code: Int, message: String?) = CommandResult(false, code, message)

        @JvmStatic
        fun fromBoolean(success: Boolean) = if (success) success() else failure(1, "fail to perform action")
    }
}
