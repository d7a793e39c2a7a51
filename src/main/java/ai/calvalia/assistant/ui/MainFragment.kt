/*
 * Shows a three-page ViewPager2 that the user controls with a BottomNavigationView, and lets other
 * code pick a tab through an activity-scoped NavigationViewModel. onCreateView fills binding.
 * onViewCreated then links both directions: a selected menu item maps to a page index through
 * tabIndexToItemId, and each value posted to pendingData maps an index back to a menu item.
 * binding exists only between onCreateView and onDestroyView, so every binding!! access relies on
 * running inside that window.
 */
package ai.calvalia.assistant.ui

import ai.calvalia.assistant.R
import app.binding.Holder
import screens.FragmentListAdapter
import screens.TabItem
import screens.TabType
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import navigation.NavigationViewModel

class MainFragment : Fragment() {
    companion object {
        /**
         * Maps page index to menu item id. The item-selected listener searches this map by value,
         * so each item id must appear only once.
         */
        private val tabIndexToItemId = mapOf(
            Pair(0, R.id.nav_model),
            Pair(1, R.id.nav_adapter),
            Pair(2, R.id.nav_settings)
        )
    }

    var binding: Holder? = null
    lateinit var mainViewModel: NavigationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Because it is scoped to the activity, this is the same NavigationViewModel instance that
        // other fragments of that activity get, so they can switch tabs here through pendingData.
        mainViewModel = ViewModelProvider(this.requireActivity()).get(NavigationViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(2131492949, container, false)
        // 按 ID 查找必需的子 View，缺失时抛出异常
        var id = 2131296394
        val bottomNavigation = ViewBindings.findChildViewById<BottomNavigationView>(view, id)
        if (bottomNavigation != null) {
            id = 2131296953
            val viewPager = ViewBindings.findChildViewById<ViewPager2>(view, id)
            if (viewPager != null) {
                val root = view as ConstraintLayout
                binding = Holder(root, bottomNavigation, viewPager, 24)
                return root
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragments = arrayListOf(
            TabItem(TabType.MODEL),
            TabItem(TabType.ADAPTER),
            TabItem(TabType.SETTINGS)
        )

        val viewPager = this.binding!!.third as ViewPager2
        viewPager.run {
            adapter = FragmentListAdapter(requireActivity(), fragments)
            // Swiping is turned off, so pages change only through the bottom navigation.
            isUserInputEnabled = false
        }
        (this.binding!!.second as BottomNavigationView).setOnItemSelectedListener {
            // An item id that is not in the map falls back to page 0. Returning true keeps the
            // tapped item shown as selected.
            viewPager.setCurrentItem(
                tabIndexToItemId.entries.firstOrNull { entry -> entry.value == it.itemId }?.key ?: 0,
                false
            )

            true
        }

        // This is reset every time the view is created, so a recreated view starts on page 0 and
        // the observer's first delivery selects that page's item.
        this.mainViewModel.pendingData.value = 0

        this.mainViewModel.pendingData.observe(viewLifecycleOwner, editCallback@{
            if (it == null) {
                return@editCallback
            }

            (binding!!.second as BottomNavigationView).run {
                // Setting selectedItemId runs the item-selected listener above when the item
                // changes. For example, index 2 selects R.id.nav_settings, and the listener then
                // moves the pager to page 2.
                selectedItemId = tabIndexToItemId.getOrDefault(it as Int, 0) ?: 0
            }

        })
    }
}
