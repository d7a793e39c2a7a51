/*
 * Builds model data for recorded shortcuts: a blank Shortcut carrying the cached user's id and
 * nickname, and the distinct apps named in a newline-separated command script. loadAppItems parses
 * each command line, pairs it with the preview line at the same index, then resolves each
 * package's label through PackageManager and its image from that preview or, failing that, from
 * resolveText.
 */
package ai.calvalia.recorder.model

import ai.calvalia.common.utils.AppDeviceUtils
import android.content.Context
import logging.Logger
import app.session.UserSession
import app.action.CommandLineParser

open class ShortcutCompanion {
    fun createDefaultShortcut(): Shortcut {
        val session = UserSession.instance
        
        // Arguments are positional; only the user id and nickname vary, falling back to -1 and an
        // empty string when no user is cached.
        return Shortcut(
            -1L, "", "", null, null, null, null,
            session.cachedUser?.userId ?: -1L,
            session.cachedUser?.nickName ?: "",
            "", "", "", "", "", 1, null, false, null, false
        )
    }

    suspend fun resolveText(context: Context, pkg: String?): String {
        // A null package returns an empty string before the utility is called, and a null result
        // also becomes an empty string.
        return AppDeviceUtils.instance.uploadAppIcon(context, pkg ?: return "") ?: ""
    }
    
    suspend fun loadAppItems(
        context: Context, 
        commandText: String, 
        previewString: String?
    ): List<Shortcut.AppItem> {
        // 构建命令列表结构
        val commands = commandText.trim()
            .takeIf { it.isNotEmpty() }
            ?.let { it.lines() }
            .orEmpty()
        
        val previews = previewString
            ?.takeIf { it.isNotEmpty() }
            ?.let { it.lines() }
            .orEmpty()

        if (commands.isEmpty()) return emptyList()

        // 解析命令对象
        val parsedCommands = commands.map {
            CommandLineParser.parse(it)
        }

        // 建立packageName到预览图的映射
        val packageToPreview = mutableMapOf<String?, String>().apply {
            // The index counts every command, not just open-home ones, so preview line i belongs
            // to command line i; for example the third command takes the third preview line, and a
            // missing or blank line adds no entry. A later open-home command for the same package
            // overwrites the earlier path.
            var index = 0
            parsedCommands.forEach { command ->
                if (command?.name == "ACTION_OPEN_HOME") {
                    val path = if (index < previews.size) previews[index] else ""
                    if (path.isNotEmpty()) {
                        put(command.pkg, path)
                    }
                }
                index++
            }
        }

        // 去重并生成应用项
        val result = mutableListOf<Shortcut.AppItem>()
        parsedCommands.forEach { command ->
            val pkg = command?.pkg
            
            // Skips commands without a package and keeps only the first occurrence of each
            // package, so the output follows order of first appearance.
            if (!pkg.isNullOrEmpty() && result.none { it.pkg == pkg }) {
                // 获取应用名称
                val name = try {
                    val packageManager = context.packageManager
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString()
                } catch (e: Exception) {
                    Logger.d("PackageUtils", "fail to get application label", e)
                    null
                } ?: ""
                
                // 获取预览图
                val previewUrl = packageToPreview[pkg]
                    ?.takeIf { it.isNotEmpty() }
                    ?: resolveText(context, pkg)
                
                result.add(Shortcut.AppItem(pkg, previewUrl, name))
            }
        }

        return result
    }
}
