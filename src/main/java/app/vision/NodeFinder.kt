/*
 * Finds accessibility nodes under a root node by text, by OCR, or by how closely their surrounding
 * structure matches a serialized ViewIdContext. A text query falls back to OCR only when it has
 * the "ocr:" prefix. OCR maps each matching text block to the deepest child whose bounds contain
 * the block. A context search builds a ViewIdContext for every node of the reference class and
 * scores it with computeDelta over parents, siblings and children. It returns the nodes scoring
 * under a threshold set by the kind of reference node, best first.
 */
package app.vision

import ai.calvalia.common.utils.GsonUtils
import ai.calvalia.common.utils.UrlCodec
import ai.calvalia.execution.ExecutionService
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.execution.command.support.ViewIdContext
import ai.calvalia.execution.command.support.ViewMeta
import android.graphics.Point
import android.graphics.Rect
import app.ocr.TextBlock
import app.util.DiffCalculator
import com.github.difflib.patch.AbstractDelta
import com.github.difflib.patch.ChangeDelta
import com.github.difflib.patch.Patch
import logging.Logger
import java.util.Comparator

class NodeFinder(val resourceId: String?, val directChildOnly: Boolean) {
    constructor(text: String?) : this(
        if (text?.startsWith("@") == true) text.substring(1) else text,
        text?.startsWith("@") == true
    )

    /**
     * Returns null when the execution service is not running or OCR of the node fails. Otherwise
     * it returns a list, possibly empty, with at most one node per text block containing ocrText.
     * A block that no child contains is dropped.
     */
    suspend fun findNodesByOcr(node: AccessibilityElement, ocrText: String): List<AccessibilityElement>? {
        if (ExecutionService.instance == null) {
            Logger.info("NodeId", "findNodesByOcr: service is null")
            return null
        }
        val ocrResult = NodeOcrHelper.recognizeNode(node) ?: return null
        val nodeBounds = node.bounds
        val nodeOffset = Point(nodeBounds.left, nodeBounds.top)
        // This is a substring match, so one query can select several blocks, including a block
        // where the query sits among other words.
        val blocks = ocrResult.blocks.filter { it.text.contains(ocrText) }
        val results = mutableListOf<AccessibilityElement>()
        blocks.forEach { block ->
            findDeepestNodeInBlock(node, block, nodeOffset)?.let { results.add(it) }
        }
        return results
    }

    /**
     * Without the "ocr:" prefix, the result of findByText is returned as it is, null or empty
     * included, with no OCR fallback.
     */
    suspend fun findNodesByText(node: AccessibilityElement, nodeText: String): List<AccessibilityElement>? {
        var ocrText: String? = null
        var text = nodeText
        if (text.startsWith("ocr:")) {
            // "ocr:" 前缀：按文本找不到时改用 OCR 查找
            ocrText = text.substring(4)
            text = ocrText!!
        }
        var nodes: List<AccessibilityElement>? = node.findByText(text)
        if (nodes.isNullOrEmpty()) {
            nodes = if (ocrText != null) findNodesByOcr(node, ocrText) else null
        }
        if (!nodes.isNullOrEmpty()) {
            val bitmap = NodeOcrHelper.cropNodeBitmap(nodes[0])
            if(bitmap!=null)bitmap.recycle()
        }
        return nodes
    }

    companion object {
        /**
         * Scores a patch between ViewMeta lists. A ChangeDelta is scored element by element; any
         * other delta adds its count of source lines, so a pure insertion adds 0. Example, a
         * change from [A, B, C] to [A, C]: A pairs at 0 and adds A.diff; B finds no later element
         * of its class and adds 1; C pairs at 1 and adds C.diff. The target is one element
         * shorter, so a RecyclerView chunk then subtracts 1 and any other chunk adds nothing.
         */
        fun sumDiffs(packageName: String?, node: List<ViewMeta>, diffResult: Patch<ViewMeta>): Float {
            val deltas = diffResult.deltas
            // sortWith reorders diffResult.deltas in place, so the caller sees the sorted order too.
            deltas.sortWith(Comparator.comparing<AbstractDelta<ViewMeta>, Int> { it.source.position })
            var sum = 0f
            for (delta in deltas) {
                val diff = if (delta is ChangeDelta) {
                    val start = delta.source.position
                    // source.position is used as an offset into node, so start plus chunk size must not
                    // exceed node.size or subList throws.
                    val myChunk = node.subList(start, start + delta.source.lines.size)
                    val lines = delta.target.lines
                    if (lines.isNotEmpty()) {
                        var index = 0
                        var sumChunk = 0f
                        myChunk.forEach { origin ->
                            var foundIndex = -1
                            // The search resumes after the last pairing, so origin elements pair
                            // with target elements in order and each target element is used at
                            // most once.
                            for (i in index until lines.size) {
                                val element = lines[i]
                                if (element.className == origin.className) {
                                    foundIndex = i
                                    break
                                }
                            }
                            if (foundIndex >= 0) {
                                sumChunk += origin.diff(lines[foundIndex])
                                index = foundIndex + 1
                            } else {
                                sumChunk += 1
                            }
                        }
                        // Callers pass a class name here, and only computeDelta's children diff
                        // receives it, so this rule applies only to the children of a
                        // RecyclerView.
                        if (packageName == "androidx.recyclerview.widget.RecyclerView") {
                            // RecyclerView 子项变多时抵消多出的部分
                            if (myChunk.size > lines.size) sumChunk -= myChunk.size - lines.size
                        } else {
                            // 子项变少时按缺少的数量加权
                            if (lines.size > myChunk.size) sumChunk += lines.size - myChunk.size
                        }
                        sumChunk
                    } else {
                        // A change to an empty target counts every source element as different.
                        myChunk.size.toFloat()
                    }
                } else {
                    delta.source.lines.size.toFloat()
                }
                sum += diff
            }
            return sum
        }

        /**
         * Builds the lists that computeDelta compares: the children of node's grandparent (empty
         * without one), the children of node's parent (node alone without one), and node's own
         * children. A non-null refContext supplies the first two lists from its siblings and
         * children instead of walking the tree.
         */
        fun buildContext(node: AccessibilityElement, refContext: ViewIdContext?): ViewIdContext {
            val nodes = refContext?.siblings ?: mutableListOf<ViewMeta>().also { co ->
                node.parent?.parent?.children?.forEach { child ->
                    co.add(ViewMeta.fromElement(child))
                }
            }
            val cp = refContext?.children ?: mutableListOf<ViewMeta>().also { co ->
                node.parent?.children?.forEach { child ->
                    co.add(ViewMeta.fromElement(child))
                } ?: run {
                    co.add(ViewMeta.fromElement(node))
                }
            }
            val cn = mutableListOf<ViewMeta>().also { cn ->
                node.children.forEach { child ->
                    cn.add(ViewMeta.fromElement(child))
                }
            }
            return ViewIdContext(node.indexInParent, node.editable, node.scrollable, nodes, cp, cn)
        }

        // 依次比较 parents、siblings、children，差异比例一旦达到阈值就提前返回
        fun computeDelta(refContext: ViewIdContext, context: ViewIdContext, packageName: String?, threshold: Float): Float {
            // All three diff counts share one denominator, and the count only grows. Example with
            // 20 elements and threshold 0.200001: a parents diff of 5 gives 0.25 and returns at
            // once. A diff of 2 gives 0.1; if siblings then add 3, the result is 0.25 and it
            // returns.
            val total = context.parents.size + context.siblings.size + context.children.size

            val diffResultParent = DiffCalculator.diff(context.parents, refContext.parents)
            var diffCount = sumDiffs(null, context.parents, diffResultParent)
            var diffDelta = diffCount / total
            Logger.debug("NodeId", "parentDiffPatch: totalCount=$total, diffCount=$diffCount, diffDelta=$diffDelta, threshold=$threshold")
            if (diffDelta >= threshold) return diffDelta

            val diffResultSiblings = DiffCalculator.diff(context.siblings, refContext.siblings)
            diffCount += sumDiffs(null, context.siblings, diffResultSiblings)
            diffDelta = diffCount / total
            Logger.debug("NodeId", "siblingDiffPatch: totalCount=$total, diffCount=$diffCount, diffDelta=$diffDelta, threshold=$threshold")
            if (diffDelta >= threshold) return diffDelta

            val diffResultChild = DiffCalculator.diff(context.children, refContext.children)
            diffCount += sumDiffs(packageName, context.children, diffResultChild)
            diffDelta = diffCount / total
            Logger.error("NodeId", "diffContext: totalCount=$total, diffCount=$diffCount, diffDelta=$diffDelta, threshold=$threshold")
            return diffDelta
        }

        /**
         * Returns the deepest descendant, searched depth-first, whose bounds contain the block
         * rectangle after it is shrunk and shifted by nodeOffset. At each level the first
         * containing child wins. The starting node itself is never returned, so a block that fits
         * none of its children gives null.
         */
        fun findDeepestNodeInBlock(node: AccessibilityElement, block: TextBlock, nodeOffset: Point): AccessibilityElement? {
            val blockRect = block.rect?.let { Rect(it) } ?: return null
            Logger.info("NodeId", "findLeapNodeByBlock: blockRect: $blockRect")
            // Example: a 60 by 30 block gives increments of 10 and 5, leaving a centered 40 by 20
            // rectangle. A child slightly tighter than the OCR box can then still contain it.
            val widthIncrement = (blockRect.width() * 0.16666667f).toInt()
            val heightIncrement = (blockRect.height() * 0.16666667f).toInt()
            // 四周各向内缩 1/6
            blockRect.left += widthIncrement
            blockRect.top += heightIncrement
            blockRect.right -= widthIncrement
            blockRect.bottom -= heightIncrement
            Logger.info("NodeId", "findLeapNodeByBlock: zoomedBlockRect: $blockRect")
            blockRect.offset(nodeOffset.x, nodeOffset.y)   // 加上主节点左上角偏移
            Logger.info("NodeId", "findLeapNodeByBlock: offsetZoomedBlockRect: $blockRect")
            node.children.forEach { childNode ->
                val childRect = childNode.bounds
                Logger.info("NodeId", "findLeapNodeByBlock: childRect: $childRect")
                if (childRect.contains(blockRect)) { //文本块在子节点里面，继续向下寻找更小的子节点，找不到就是子节点自己
                    // The recursion shrinks and offsets again from the untouched block, because
                    // Rect(it) worked on a copy.
                    return findDeepestNodeInBlock(childNode, block, nodeOffset) ?: childNode
                }
            }
            return null
        }

        /**
         * Scores every node in the subtree, root included, whose class equals the reference class.
         * Editable references allow deltas below 0.500001, scrollable ones below 0.400001, and all
         * others below 0.200001; a scrollable reference at 0.35 matches, at 0.45 it does not.
         * context stays null for a node of another class, so its children rebuild their lists from
         * the tree.
         */
        fun collectMatches(node: AccessibilityElement, refContext: ViewIdContext, parent: ViewIdContext?, matches: ArrayList<DiffResult>) {
            var context: ViewIdContext? = null
            val threshold = when {
                refContext.editable == true -> 0.500001f
                refContext.scrollable == true -> 0.400001f
                else -> 0.200001f
            }
            if (node.className == refContext.meta.className) {
                context = buildContext(node, parent)
                val diffDelta = computeDelta(context, refContext, node.className, threshold)
                if (diffDelta < threshold) matches.add(DiffResult(diffDelta, node))
            }
            node.children.forEach { child ->
                collectMatches(child, refContext, context, matches)
            }
        }

        /**
         * The text is URL-decoded and read as ViewIdContext JSON. The result is null only when
         * context is null or parses to null; otherwise it is a list ordered from smallest delta,
         * empty when nothing matches.
         */
        fun findNodesByContext(node: AccessibilityElement, context: String?): ArrayList<AccessibilityElement>? {
            Logger.error("NodeId", "findNodesByViewIdContextText: $context")
            if (context == null) return null
            val urlDecoded = UrlCodec.decodeUrl(context)
            val refContext = GsonUtils.gson.fromJson(urlDecoded, ViewIdContext::class.java) ?: return null
            val matches = ArrayList<DiffResult>()
            collectMatches(node, refContext, null, matches)
            return matches.sortedBy { it.diffDelta }.mapTo(ArrayList()) { it.node }
        }
    }
}
