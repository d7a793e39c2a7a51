/*
 * Hosts the recorder screen: inflates its layout, checks the required child views, wires a pager
 * adapter into a view pager and a tab layout, then requests the device id asynchronously.
 */
package ai.calvalia.recorder.ui

import ai.calvalia.common.utils.AppDeviceUtils
import ai.calvalia.recorder.ui.pager.RecorderPagerAdapter
import app.binding.Holder
import app.coroutine.bridge.ActionDispatcher
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

class RecorderActivity : AppCompatActivity() {
    lateinit var binding: Holder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131492897, null, false)
        // missingId always holds the id being checked, so the exception below names the first
        // absent view.
        var missingId = 2131296862
        val tabs = ViewBindings.findChildViewById<TabLayout>(view, 2131296862)
        if (tabs != null) {
            missingId = 2131296894
            // This text view must exist but is not kept in the binding.
            if (ViewBindings.findChildViewById<TextView>(view, 2131296894) != null) {
                missingId = 2131296955
                val viewPager = ViewBindings.findChildViewById<ViewPager>(view, 2131296955)
                if (viewPager != null) {
                    val root = view as CoordinatorLayout
                    // Holder keeps the tabs as second and the pager as third; the casts below rely
                    // on that order.
                    binding = Holder(root, tabs, viewPager, 0)
                    setContentView(root)

                    val adapter = RecorderPagerAdapter(this, supportFragmentManager)
                    (binding.third as ViewPager).adapter = adapter
                    (binding.second as TabLayout).setupWithViewPager(binding.third as ViewPager)
        
                    AppDeviceUtils.getDeviceIdAsync(ActionDispatcher(this, 9) as (String?) -> Unit)
                    return
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
