/*
 * Builds one NodeIdSelector per id and merges what they select from a node.
 */
package app.vision

import ai.calvalia.execution.command.support.AccessibilityElement

class ElementMatchers(idList: List<String>) {
    private val matchers: ArrayList<NodeIdSelector> =
        ArrayList(idList.map(::NodeIdSelector))

    /**
     * Null selections are skipped and duplicates dropped. Returns null, not an empty collection,
     * when nothing matches.
     */
    suspend fun matchElements(node: AccessibilityElement): Collection<AccessibilityElement>? {
        return matchers.mapNotNull { it.select(node) }
            .flatten()
            .distinct()
            .takeIf { it.isNotEmpty() }
    }
}
