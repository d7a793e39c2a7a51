package ai.calvalia.execution

import ai.calvalia.execution.command.support.AccessibilityElement
import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo
import app.scripts.RequestHandler
import app.vision.NodeIdPath
import app.vision.NodeIdSelector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The node-id syntax: name[index]{bounds}, @child, .., levels with '-', alternatives with '||'. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SelectorTest {
    private fun node(id: String?, bounds: Rect, text: String? = null, vararg children: AccessibilityNodeInfo) =
        AccessibilityNodeInfo.obtain().apply {
            className = "android.view.View"
            viewIdResourceName = id
            this.text = text
            setBoundsInScreen(bounds)
            children.forEach { shadowOf(this).addChild(it) }
        }

    private fun row(top: Int, label: String) = node("r:id/row", Rect(0, top, 300, top + 80), null,
        node("r:id/label", Rect(10, top + 10, 150, top + 70), label),
        node("r:id/toggle", Rect(200, top + 10, 260, top + 70)).apply { isClickable = true })

    private val root = AccessibilityElement.create(node(null, Rect(0, 0, 320, 470), null, row(40, "Wi-Fi"), row(240, "蓝牙")), null, null, false)
    private val rowB = root.children[1]

    private fun select(text: String, on: AccessibilityElement = root) = runBlocking { NodeIdSelector(text).select(on) }
    private fun path(text: String) = runBlocking { NodeIdPath(text).evaluate(root) }!!.map { it.text ?: it.resourceId + "@" + it.bounds.top }

    @Test
    fun childParentAndText() {
        assertNull(select("@r:id/label"))
        assertEquals("蓝牙", select("@r:id/label", rowB)!!.single().text)
        assertEquals(rowB, select("..", rowB.children[0])!!.single())
        assertEquals(listOf(rowB.children[0]), select("蓝牙"))
        assertNull(select("Zigbee"))
        // '^' and letters other than g are not allowed in a name / an index
        assertNull(select("r:id/label[x]"))
    }

    @Test
    fun indexes() {
        assertEquals(250, select("r:id/toggle[1]")!!.single().bounds.top)
        assertNull(select("r:id/toggle[2]"))
        assertEquals(2, select("r:id/toggle[*]")!!.size)
        // g counts across the parents of one step: index 1 is the second label overall
        assertEquals(listOf("蓝牙"), path("r:id/row-r:id/label[g1]"))
        // a plain index counts within each parent
        assertEquals(listOf("Wi-Fi", "蓝牙"), path("r:id/row-r:id/label[0]"))
    }

    @Test
    fun boundsAndAlternatives() {
        assertEquals(2, select("r:id/toggle{w#60|h#60|c#1}")!!.size)
        assertEquals(2, select("r:id/toggle{w#61}")!!.size)
        assertEquals(0, select("r:id/toggle{w#62}")!!.size)
        assertEquals(0, select("r:id/toggle{c#0}")!!.size)
        assertEquals(listOf("Wi-Fi", "蓝牙"), path("r:id/none||r:id/label"))
        assertEquals(listOf("r:id/toggle@250"), path("r:id/row[1]-r:id/toggle"))
        assertEquals(emptyList<String>(), path("r:id/none-r:id/label"))
    }

    /** Ids the view-id builder makes lead back to their view, through repeated ids and plain children. */
    @Test
    fun builtIdsResolveToTheirView() {
        val top = AccessibilityElement.create(node(null, Rect(0, 0, 320, 470), null,
            node("r:id/content", Rect(0, 0, 320, 470), null, row(40, "Wi-Fi"), row(240, "蓝牙"),
                node(null, Rect(0, 400, 320, 470), null, node(null, Rect(0, 400, 100, 470), "更多")))), null, null, false)
        val content = top.children[0]
        for (target in listOf(content.children[1].children[1], content.children[0].children[0], content.children[2].children[0])) {
            val id = RequestHandler(4).getElementId(top, target)!!
            assertEquals(id, target, runBlocking { NodeIdPath(id).evaluate(top) }!!.first())
        }
        // ids that repeat all the way up give none
        assertNull(RequestHandler(4).getElementId(root, rowB.children[1]))
    }
}
