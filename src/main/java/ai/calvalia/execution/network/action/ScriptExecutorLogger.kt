package ai.calvalia.execution.network.action

import ai.calvalia.common.utils.BitmapUtils
import ai.calvalia.common.utils.FileUtils
import ai.calvalia.execution.command.CommandResult
import ai.calvalia.execution.command.support.AccessibilityElement
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import app.scripts.RequestHandler
import logging.Logger
import java.io.File

/**
 * Log of one script run, in its own folder under the log dir "script": log.txt with the script,
 * each command's start, action and result, and per started command its screenshot and window tree.
 */
class ScriptExecutorLogger(context: Context, script: String) {
    val dir: File? = FileUtils.getLogDir(context, "script")
        ?.let { File(it, System.currentTimeMillis().toString()) }
        ?.also { it.mkdirs() }
    private var count = 0

    init {
        write("script:\n$script")
    }

    fun onCommandStart(command: String, activity: ComponentName?, root: AccessibilityElement?, bitmap: Bitmap?) {
        val index = ++count
        write("start[$index]: $command, activity=${activity?.flattenToShortString()}")
        val dir = dir ?: return
        if (bitmap != null) BitmapUtils.saveBitmap(bitmap, "$index.jpg", dir, Bitmap.CompressFormat.JPEG)
        if (root != null) File(dir, "$index.txt").writeText(StringBuilder().also { dump(root, 0, it) }.toString())
    }

    fun onCommandAction(command: String, action: String) {
        write("action: $action")
    }

    fun onCommandResult(result: CommandResult) {
        write("result: success=${result.success}, code=${result.code}, data=${result.data}")
    }

    @Synchronized
    private fun write(line: String) {
        Logger.info("ScriptExecutorLogger", line)
        try {
            dir?.let { File(it, "log.txt").appendText(line + "\n") }
        } catch (e: Exception) {
            Logger.error("ScriptExecutorLogger", "fail to write script log", e)
        }
    }

    private fun dump(element: AccessibilityElement, depth: Int, out: StringBuilder) {
        out.append("  ".repeat(depth)).append(element.className).append(" id=").append(element.resourceId)
            .append(" text=").append(element.text).append(" ").append(element.bounds.toShortString()).append('\n')
        for (child in element.children) dump(child, depth + 1, out)
    }

    companion object {
        /** Uploads the logs of finished runs (uploadAllScriptLogs). */
        @JvmField
        val uploader = RequestHandler(4)
    }
}
