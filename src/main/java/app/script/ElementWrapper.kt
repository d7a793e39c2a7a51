/*
 * Adapts an AccessibilityElement to ViewNode. Parent lookups and view-id searches wrap their
 * results in new ElementWrapper objects. Equality and hashing delegate to the wrapped element, so
 * two wrappers of the same element compare equal.
 */
package app.script

import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.command.support.ViewIdContext
import ai.calvalia.execution.command.support.ViewMeta

class ElementWrapper(val element: AccessibilityElement) : ViewNode {
    /**
     * The context gets the children of the grandparent, of the parent and of this element, in that
     * order. A missing parent or grandparent gives an empty list in its place.
     */
    override fun getIdContext(): ViewIdContext = with(element) {
        ViewIdContext(
            indexInParent,
            editable,
            scrollable,
            parent?.parent?.let { collectChildMetas(it) } ?: emptyList(),
            parent?.let { collectChildMetas(it) } ?: emptyList(),
            collectChildMetas(this),
        )
    }

    override fun findByViewId(viewId: String): List<ViewNode> {
        return element.findByViewId(viewId).map { ElementWrapper(it) }
    }

    override fun getIndexInParent(): Int = element.indexInParent

    override fun getParent(): ViewNode? = element.parent?.run(::ElementWrapper)

    override fun getResourceId(): String? = element.resourceId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ElementWrapper
        return element == other.element
    }

    override fun hashCode(): Int = element.hashCode()

    companion object {
        // This gives one ViewMeta per entry of element.children, in that order, or an empty list
        // for null.
        fun collectChildMetas(element: AccessibilityElement?): List<ViewMeta> {
            return if (element == null) emptyList() else buildList {
                for (child in element.children) {
                    add(ViewMeta(child.className, child.text, child.contentDesc))
                }
            }
        }
    }
}
