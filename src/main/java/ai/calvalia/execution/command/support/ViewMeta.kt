package ai.calvalia.execution.command.support

/**
 * Class name, text and content description of one view, as stored in a view id's context.
 */
data class ViewMeta(val className: String?, val text: String?, val contentDesc: String?) {

    /**
     * Share of the two texts that differ: 0, 0.5 or 1.
     */
    fun diff(other: ViewMeta): Float {
        var count = 0f
        if (text != other.text) count += 0.5f
        if (contentDesc != other.contentDesc) count += 0.5f
        return count
    }

    companion object {
        @JvmStatic
        fun fromElement(element: AccessibilityElement) =
            ViewMeta(element.className, element.text, element.contentDesc)
    }
}
