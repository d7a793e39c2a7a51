/*
 * Adapts a platform AccessibilityNodeInfo to ViewNode. It builds the same ViewIdContext shape as
 * ElementWrapper, but it reads the index, flags and child data straight from the node tree. Parent
 * lookups and view-id searches return new wrappers, and equality delegates to the node.
 */
package app.script

import ai.calvalia.execution.command.support.ViewIdContext
import ai.calvalia.execution.command.support.ViewMeta
import android.view.accessibility.AccessibilityNodeInfo

class NodeInfoWrapper(val node: AccessibilityNodeInfo) : ViewNode {
    override fun getIdContext(): ViewIdContext {
        val currentNode = node
        // The index is found by scanning the parent's children for a node equal to this one. A
        // root node with no parent gets 0. If the parent no longer lists this node, this throws
        // IllegalStateException. Example: as the second of three children, the index is 1.
        val siblingIndex = currentNode.parent?.run {
            (0 until childCount)
                .firstOrNull { getChild(it) == currentNode }
                ?: throw IllegalStateException("node not found in parent")
        } ?: 0

        return ViewIdContext(
            siblingIndex,
            currentNode.isEditable,
            currentNode.isScrollable,
            currentNode.parent?.parent?.let { collectChildMetas(it) } ?: emptyList(),
            currentNode.parent?.let { collectChildMetas(it) } ?: emptyList(),
            collectChildMetas(currentNode),
        )
    }

    override fun getIndexInParent(): Int {
        val currentNode = node
        // This uses the same scan as getIdContext, so it has the same results and the same
        // exception.
        return currentNode.parent?.run {
            (0 until childCount)
                .firstOrNull { getChild(it) == currentNode }
                ?: throw IllegalStateException("node not found in parent")
        } ?: 0
    }

    override fun getParent(): ViewNode? {
        // Each call builds a new wrapper; equals compares the nodes, not the wrappers.
        return node.parent?.run(::NodeInfoWrapper)
    }

    override fun getResourceId(): String? {
        return node.viewIdResourceName
    }

    override fun findByViewId(viewId: String): List<ViewNode> {
        // This searches by the full resource name, and every match is wrapped.
        return node.findAccessibilityNodeInfosByViewId(viewId)
            .map { NodeInfoWrapper(it) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as NodeInfoWrapper
        return node == other.node
    }

    override fun hashCode(): Int = node.hashCode()

    companion object {
        // A null node gives an empty list. Otherwise there is one ViewMeta per child still
        // present, in child order.
        fun collectChildMetas(node: AccessibilityNodeInfo?): List<ViewMeta> {
            return if (node == null) emptyList() else buildList {
                for (i in 0 until node.childCount) {
                    val child: AccessibilityNodeInfo = node.getChild(i) ?: continue
                    add(
                        ViewMeta(
                            child.className?.toString(),
                            child.text?.toString(),
                            child.contentDescription?.toString()
                        )
                    )
                }
            }
        }
    }
}
