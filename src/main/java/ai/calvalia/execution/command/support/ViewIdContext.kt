package ai.calvalia.execution.command.support

/**
 * Neighbourhood of a view kept inside a view id: its index, flags, and the metas of the
 * grandparent's children (parents), the parent's children (siblings) and its own children.
 */
data class ViewIdContext(
    val indexInParent: Int,
    val editable: Boolean?,
    val scrollable: Boolean?,
    val parents: List<ViewMeta>,
    val siblings: List<ViewMeta>,
    val children: List<ViewMeta>,
) {
    /** The view's own meta: its entry among its siblings. */
    val meta: ViewMeta
        get() = siblings.getOrNull(indexInParent) ?: ViewMeta(null, null, null)
}
