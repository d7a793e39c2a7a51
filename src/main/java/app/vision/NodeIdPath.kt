/*
 * Runs a multi-level node query. The text is split on "-" into steps, each built from its
 * "||"-separated alternatives, and each step expands every node of the previous level into its
 * matches.
 */
package app.vision

import ai.calvalia.execution.command.support.AccessibilityElement
import logging.Logger

class NodeIdPath(text: String) {

    val steps = text.split("-").map { s ->
        ElementMatchers(s.split("||"))
    }

    suspend fun evaluate(node: AccessibilityElement?): List<AccessibilityElement>? {
        return node?.let {
            val startTime = System.currentTimeMillis()
            // 从当前节点开始，按每一级规则一层层往下级查找
            var nodes: List<AccessibilityElement> = listOf(it)
            // Matches are concatenated with duplicates kept, and an empty level stays empty, so a
            // miss gives an empty list; only a null start gives null.
            steps.forEach { step ->
                nodes = mutableListOf<AccessibilityElement>().also { co ->
                    nodes.forEach { parent ->
                        step.matchElements(parent)?.let { cns ->
                            co.addAll(cns)
                        }
                    }
                }
            }
            Logger.debug("NodeId", "findNodes cost: ${System.currentTimeMillis() - startTime}ms")
            nodes
        }
    }
}
