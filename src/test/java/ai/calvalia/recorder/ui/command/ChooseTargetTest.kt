package ai.calvalia.recorder.ui.command

import ai.calvalia.common.utils.putPayload
import ai.calvalia.common.utils.readPayload
import ai.calvalia.execution.command.support.AccessibilityElement
import ai.calvalia.recorder.R
import ai.calvalia.recorder.ui.component.ChooseElementImageView
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo
import app.script.ScreenshotData
import app.settings2.AccountTestSupport
import app.vision.NodeIdSelector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChooseTargetTest {
    private fun node(id: String?, bounds: Rect, vararg children: AccessibilityNodeInfo) =
        AccessibilityNodeInfo.obtain().apply {
            className = "android.view.View"
            viewIdResourceName = id
            isVisibleToUser = true
            setBoundsInScreen(bounds)
            children.forEach { shadowOf(this).addChild(it) }
        }

    /** A tap on the screenshot picks the element under it; save returns its view id and its cut of the shot. */
    @Test
    fun tappedElementIsReturnedWithItsViewIdAndShot() {
        val root = AccessibilityElement.create(node("r:id/list", Rect(0, 0, 320, 470),
            node("r:id/row", Rect(0, 40, 300, 120), node("r:id/toggle", Rect(200, 50, 260, 110))),
            node("r:id/row", Rect(0, 240, 300, 320), node("r:id/switch", Rect(200, 250, 260, 310)))), null, null, false)
        val intent = Intent(RuntimeEnvironment.getApplication(), ChooseTargetActivity::class.java)
            .putExtra("action_name", "ACTION_CLICK")
        intent.putPayload(Triple(root, Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888), null))
        val activity = Robolectric.buildActivity(ChooseTargetActivity::class.java, intent).setup().get()

        val picker = activity.binding.elementView as ChooseElementImageView
        picker.layout(0, 0, 320, 470)
        AccountTestSupport.tap(picker, 230f, 280f)
        activity.onOptionsItemSelected(RoboMenuItem(R.id.save))

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        val viewId = result.getStringExtra("view_id")!!
        assertSame(root.children[1].children[0], runBlocking { NodeIdSelector(viewId).select(root) }!!.single())
        val shot = result.readPayload() as ScreenshotData
        assertEquals(60, shot.bitmap!!.width)
        assertEquals(60, shot.bitmap!!.height)
    }
}
