package app.script

import ai.calvalia.execution.command.support.ViewIdContext

/** A view of a window tree, live or snapshot, as the view-id builder walks it. */
interface ViewNode {
    fun getIdContext(): ViewIdContext
    fun findByViewId(viewId: String): List<ViewNode>
    fun getIndexInParent(): Int
    fun getParent(): ViewNode?
    fun getResourceId(): String?
}
