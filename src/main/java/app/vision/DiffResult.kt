/*
 * Pairs an accessibility node with its float diffDelta.
 */
package app.vision

import ai.calvalia.execution.command.support.AccessibilityElement

data class DiffResult(val diffDelta: Float, val node: AccessibilityElement)
