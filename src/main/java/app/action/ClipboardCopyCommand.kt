package app.action

import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

internal class ClipboardCopyCommand(
    private val service: ExecutionService,
    private val params: SetClipboardCommand,
    private val callback: CommandResultHandler,
    private val logger: ScriptExecutorLogger
) {
    public suspend fun run() {
        val text = params.text
        // A null text puts an empty string on the clipboard rather than failing.
        val result = text?.let { UrlCodec.decodeUrl(it) } ?: ""
        val clipboardManager =
            service.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", result))
        // Success is reported unconditionally, and the callback runs before the result is logged.
        val resultSuccess = CommandResult.success()
        callback.onResult(resultSuccess)
        this.logger.onCommandResult(resultSuccess)
    }
}
