/*
 * Builds a string path that locates a view node under a root, and uploads and then removes script
 * log directories. buildNodeId first collects a top-down chain of nodes whose resource ID is
 * unique within the previous link, then adds ID-bearing nodes scoped to a moving anchor, and
 * finally appends child indexes for the rest of the path. getElementId wraps accessibility
 * elements in ElementWrapper so they go through the same logic. uploadAllScriptLogs hands each log
 * entry to the uploader's deleteScriptLogDir, which deletes a directory only after its upload
 * returns an ID.
 */
package app.scripts

import ai.calvalia.common.utils.FileUtils
import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.command.support.ViewIdContext
import ai.calvalia.execution.network.action.ScriptExecutorLogger
import android.content.Context
import app.script.BracketFormatter
import app.script.ElementWrapper
import app.script.ViewNode
import app.upload.ScriptLogUploader
import logging.Logger
import java.io.File
import java.util.ArrayList

class RequestHandler(val type: Int) {
    companion object {
        @JvmField
        var instance: RequestHandler? = null

        @JvmField
        var defaultInstance: RequestHandler? = null

        /**
         * 从 node 向上查找，返回第一个资源ID在 root 下唯一的节点；到达 root 仍未找到则返回 null。
         */
        @JvmStatic
        fun findUniqueAncestor(root: ViewNode, node: ViewNode?): ViewNode? {
            var current: ViewNode? = node
            // The walk stops before reaching root, so root itself is never returned; a match needs
            // exactly one hit for its ID under root.
            while (current != root && current != null) {
                val rid = current.getResourceId()
                if (rid != null) {
                    if (root.findByViewId(rid).size == 1) {
                        return current
                    }
                }
                current = current.getParent()
            }
            return null
        }
    }

    /**
     * 构建节点ID
     *
     * 先收集资源ID唯一的祖先节点路径，再补上带ID的中间节点，最后用子节点序号描述剩余路径。
     *
     * @param root 根节点
     * @param node 目标节点
     * @return 节点ID路径字符串
     */
    fun buildNodeId(root: ViewNode, node: ViewNode): String? {
        var current: ViewNode?
        val nodes: ArrayList<ViewNode> = ArrayList<ViewNode>()
        // 从 node 向 root 出发，依次收集资源ID唯一的祖先
        var res = findUniqueAncestor(root, node)
        // Each call is scoped to the previous result, so later matches sit deeper and the list
        // runs from the top down; the last entry is the deepest unique anchor.
        while (res != null) {
            nodes.add(res)
            res = findUniqueAncestor(res, node)
        }

        val uniqueId = nodes.lastOrNull()
        // No ancestor with a unique ID means the node can't be addressed, so the result is null.
        if (uniqueId == null) {
            return null
        }

        val uniqueIdStr = nodes.joinToString("-") { ancestor ->
            ancestor.getResourceId() + "#" + UrlCodec.encodeUrl(GsonUtils.toJson2(ancestor.getIdContext()))
        }
        // 如果唯一ID就是目标节点本身，直接返回
        if (uniqueId == node) {
            return uniqueIdStr
        }

        // The list is reused for ID-bearing nodes from node up to uniqueId, not including it;
        // these are stored bottom-up, so the index loop below reads them from the end.
        nodes.clear()
        current = node
        while (current != uniqueId && current != null) {
            if (current.getResourceId() != null) {
                nodes.add(current)
            }
            current = current.getParent()
        }

        val elements: ArrayList<String> = ArrayList<String>()
        var anchor: ViewNode = uniqueId
        // 将每个节点都先按自己的ID来描述，如果在锚点下不唯一，则加上相对于锚点的索引
        var i = nodes.size - 1
        while (i >= 0) {
            val pathNode = nodes.get(i)

            val rid = pathNode.getResourceId()
            if (rid != null) {
                // If the node's ID matches more than once in its own subtree, ID parts stop here
                // and the remaining path is described by indexes.
                if (pathNode.findByViewId(rid).size > 1) {
                    break
                }
                val idContext: ViewIdContext = pathNode.getIdContext()
                val ridPart = rid + "#" + UrlCodec.encodeUrl(GsonUtils.toJson2(idContext))
                val temp = anchor.findByViewId(rid)
                if (temp.size == 1) {
                    elements.add(ridPart)
                } else {
                    // With three matches under the anchor and pathNode second, this appends
                    // "id#ctx[1]".
                    elements.add(ridPart + "[" + temp.indexOf(pathNode) + "]")
                }
                // Moving the anchor scopes the next lookup to this node's subtree.
                anchor = pathNode
            }
            i--
        }

        val uniqueIdPart = elements.joinToString("-")
        // If the ID parts reach the node itself, no child indexes are needed.
        if (anchor == node) {
            return uniqueIdStr + "-" + uniqueIdPart
        }

        // 剩余路径不再使用viewId，按子节点序号描述
        val uniqueIndex: ArrayList<Int> = ArrayList<Int>()
        current = node
        while (current != anchor && current != null) {
            val path = current.getIndexInParent()
            // A negative index means the position can't be expressed, so the whole result is null.
            if (path < 0) {
                Logger.w("NodeIdBuilder", "no index for node")
                return null
            }
            uniqueIndex.add(path)
            current = current.getParent()
        }

        // Indexes are collected from node upward and then reversed to run top-down. For example,
        // "a#ctx" with no ID parts and indexes [3, 0] gives "a#ctx-[0]-[3]": a selector without a
        // name picks among the children by index. An empty ID part is skipped so no double dash
        // appears.
        return (if (uniqueIdPart.isEmpty()) uniqueIdStr else uniqueIdStr + "-" + uniqueIdPart) + "-" +
                uniqueIndex.reversed().joinToString("-", transform = BracketFormatter.BRACKETED)
    }

    /**
     * 构造无障碍节点的ID
     */
    fun getElementId(root: AccessibilityElement, element: AccessibilityElement): String? {
        return buildNodeId(ElementWrapper(root), ElementWrapper(element))
    }

    /**
     * A null context leaves the directory null, so nothing is uploaded and the count stays 0.
     */
    suspend fun uploadAllScriptLogs(context: Context?) {
        val startMillis: Long = System.currentTimeMillis()
        Logger.i("ScriptExecutorLogger", "upload all script log start")
        var count = 0
        val scriptRootDir: File?

        scriptRootDir = context?.let { FileUtils.getLogDir(it, "script") }?.also {
            if (!it.exists()) it.mkdirs()
        }

        scriptRootDir?.listFiles()?.forEach { entry ->
            ScriptExecutorLogger.uploader.deleteScriptLogDir(entry)
            // The count reflects entries handed to the uploader, not successful uploads.
            count++
        }

        val endMillis: Long = System.currentTimeMillis()
        Logger.i(
            "ScriptExecutorLogger",
            "upload all script log end, count: " + count + ", cost: " + (endMillis - startMillis)
        )
    }

    // 上传日志目录，上传成功后删除该目录
    suspend fun deleteScriptLogDir(dir: File): String? {
        val id: String? = ScriptLogUploader.upload(dir)
        // A null ID means the upload gave no result; the directory is then left in place.
        if (id != null) {
            try {
                dir.deleteRecursively()
            } catch (e: Exception) {
                Logger.e("ScriptExecutorLogger", "fail to delete script log dir", e)
            }
        }
        return id
    }
}
