package ai.calvalia.execution.command.support

import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Snapshot of an accessibility node tree, readable after the window changed. With keepNode the
 * live node stays reachable through [node], so an action can be performed on it.
 */
class AccessibilityElement private constructor(
    val node: AccessibilityNodeInfo?,
    val parent: AccessibilityElement?,
    val indexInParent: Int,
    val packageName: String?,
    val className: String?,
    val text: String?,
    val contentDesc: String?,
    val resourceId: String?,
    val bounds: Rect,
    val editable: Boolean,
    val scrollable: Boolean,
    val clickable: Boolean,
    val enabled: Boolean,
    val visibleToUser: Boolean,
) {
    val children = ArrayList<AccessibilityElement>()

    /** This element and its descendants with the view id, parents before children. */
    fun findByViewId(viewId: String): List<AccessibilityElement> =
        ArrayList<AccessibilityElement>().also { collect(it) { e -> e.resourceId == viewId } }

    /** Like AccessibilityNodeInfo.findAccessibilityNodeInfosByText: text or description contains it, ignoring case. */
    fun findByText(text: String): List<AccessibilityElement> =
        ArrayList<AccessibilityElement>().also {
            collect(it) { e ->
                e.text?.contains(text, true) == true || e.contentDesc?.contains(text, true) == true
            }
        }

    fun isSame(node: AccessibilityNodeInfo, bounds: Rect): Boolean =
        this.bounds == bounds && className == node.className?.toString() &&
                resourceId == node.viewIdResourceName

    private fun collect(out: MutableList<AccessibilityElement>, test: (AccessibilityElement) -> Boolean) {
        if (test(this)) out.add(this)
        for (child in children) child.collect(out, test)
    }

    override fun toString(): String = "AccessibilityElement($className, id=$resourceId, text=$text, bounds=$bounds)"

    companion object {
        @JvmStatic
        fun create(
            node: AccessibilityNodeInfo,
            parent: AccessibilityElement?,
            indexInParent: Int?,
            keepNode: Boolean
        ): AccessibilityElement {
            val element = AccessibilityElement(
                if (keepNode) node else null,
                parent,
                indexInParent ?: 0,
                node.packageName?.toString(),
                node.className?.toString(),
                node.text?.toString(),
                node.contentDescription?.toString(),
                node.viewIdResourceName,
                Rect().also { node.getBoundsInScreen(it) },
                node.isEditable,
                node.isScrollable,
                node.isClickable,
                node.isEnabled,
                node.isVisibleToUser,
            )
            for (i in 0 until node.childCount) {
                val child = node.getChild(i) ?: continue
                element.children.add(create(child, element, i, keepNode))
            }
            return element
        }
    }
}
