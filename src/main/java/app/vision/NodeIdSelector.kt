/*
 * Parses one selector of the form text[index]{params} and applies it to a node. select first
 * gathers candidates from the text: all children when the text is empty, and direct children with
 * that resource id for "@". It uses a view id lookup with an optional "#" context, a context
 * search for a leading "#", the parent for "..", and text or OCR search otherwise. The index then
 * keeps one candidate, and the braces filter by size in dp and by clickability. A selector the
 * pattern rejects leaves every part null, so select returns null.
 */
package app.vision

import ai.calvalia.common.utils.DisplayUtils
import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.command.support.ViewIdContext
import logging.Logger
import kotlin.math.abs

class NodeIdSelector(nodeIdText: String) {
    val indexFilter: ArrayIdSpec?
    val boundsFilter: ViewParams?
    val finder: NodeFinder?

    companion object {
        // Group 1 is text free of '[', '^' and '{'; group 3 is digits, 'g' or '*' inside brackets;
        // group 5 is the brace contents. All three are optional, so "title[2]{x}" gives "title",
        // "2" and "x".
        val nodeIdPattern = "^([^\\[^{]+)?(\\[([\\dg*]+)])?(\\{(.+?)\\})?$".toRegex()
    }

    init {
        val match = nodeIdPattern.find(nodeIdText)
        if (match == null) {
            finder = null
            indexFilter = null
            boundsFilter = null
        } else {
            val groups = match.groups
            // A missing group 1 gives a null resourceId, which makes select take the node's
            // children.
            finder = NodeFinder(groups[1]?.value)
            indexFilter = groups[3]?.value?.takeIf { it.isNotEmpty() }?.let { ArrayIdSpec(it) }
            boundsFilter = groups[5]?.value?.takeIf { it.isNotEmpty() }?.let { ViewParams(it) }
        }
    }

    suspend fun select(node: AccessibilityElement?): List<AccessibilityElement>? {
        if (node == null) {
            return null
        }
        return finder?.let { nf ->
            val text = nf.resourceId
            val nodes = if (text.isNullOrEmpty()) {
                node.children.toMutableList()
            } else {
                when {
                    nf.directChildOnly -> node.children.filter { // directChildOnly，即 @text
                        it.resourceId == text
                    }

                    text.contains(":id/") -> {
                        // Example: "app:id/list#ctx" looks up "app:id/list" and keeps hits whose
                        // delta against the decoded "ctx" is below 0.500001. If none remain, the
                        // subtree is searched by that context, which yields null when there is no
                        // "#" part.
                        val hashIndex = text.indexOf('#')
                        val viewId = if (hashIndex == -1) text else text.substring(0, hashIndex)
                        val contextText = if (hashIndex == -1) null else text.substring(hashIndex + 1)
                        var nl: List<AccessibilityElement>? = node.findByViewId(viewId)
                        if (!nl.isNullOrEmpty() && !contextText.isNullOrEmpty()) {
                            GsonUtils.gson.fromJson(UrlCodec.decodeUrl(contextText), ViewIdContext::class.java)?.let {
                                nl = nl?.filter { c ->
                                    val context = NodeFinder.buildContext(c, null)
                                    NodeFinder.computeDelta(context, it, it.meta.className, 0.500001f) < 0.500001f
                                }
                            }
                        }
                        if (nl.isNullOrEmpty()) {
                            val startTime = System.currentTimeMillis()
                            nl = NodeFinder.findNodesByContext(node, contextText)
                            Logger.debug("NodeId", "findNodesByViewIdContextText cost: ${System.currentTimeMillis() - startTime}ms")
                        }
                        nl
                    }

                    text.startsWith("#") -> NodeFinder.findNodesByContext(node, text.substring(1))

                    text == ".." -> node.parent?.let { listOf(it) }

                    else -> nf.findNodesByText(node, text)
                }
            }
            if (nodes.isNullOrEmpty()) {
                null
            } else {
                // filterIndex
                val indexSpec = indexFilter
                val children: List<AccessibilityElement>? = if (indexSpec == null) {
                    nodes
                } else {
                    var filterIndex = indexSpec.index
                    if (filterIndex < 0) {
                        ArrayList(nodes)
                    } else {
                        // A global index counts across successive select calls on this selector
                        // through the counter in indexSpec. Example: index 5 misses on a first
                        // call with 3 nodes and sets the counter to 3. A second call with 4 nodes
                        // then picks nodes[2]. An index outside the candidates gives null.
                        if (indexSpec.isGlobal) {
                            filterIndex -= indexSpec.counter
                            indexSpec.counter += nodes.size
                        }
                        if (filterIndex in nodes.indices) {
                            listOf(nodes[filterIndex])
                        } else {
                            null
                        }
                    }
                }
                // filterBounds
                boundsFilter?.let { filter ->
                    children?.let {
                        // A negative width or height leaves that size unchecked. Sizes are
                        // compared in dp with a tolerance of 1, so 300 px at density 3 is 100 dp,
                        // which passes for 100.5 and fails for 102. A filter that rejects every
                        // node yields an empty list, not null.
                        children.mapNotNull { child ->
                            if (filter.width < 0f && filter.height < 0f) {
                                child
                            } else {
                                val bounds = child.bounds
                                if (filter.width >= 0f) {
                                    val wRatio = bounds.width() / DisplayUtils.density.value.toFloat()
                                    if (!(abs(wRatio - filter.width) <= 1f)) return@mapNotNull null
                                }
                                if (filter.height >= 0f) {
                                    val hRatio = bounds.height() / DisplayUtils.density.value.toFloat()
                                    if (!(abs(hRatio - filter.height) <= 1f)) return@mapNotNull null
                                }
                                child
                            }
                        }.let {
                            if (filter.clickable == null) {
                                it
                            } else {
                                // Clickable "1" keeps only clickable nodes, and any other non-null
                                // value keeps only non-clickable ones.
                                it.mapNotNull { child ->
                                    if ((filter.clickable == "1") == child.clickable) {
                                        child
                                    } else {
                                        null
                                    }
                                }
                            }
                        }
                    }
                } ?: children
            }
        }
    }
}
