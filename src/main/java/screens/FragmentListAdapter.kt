package screens

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of MainFragment's ViewPager2, one per tab item. */
class FragmentListAdapter(activity: FragmentActivity, private val items: List<TabItem>) :
    FragmentStateAdapter(activity) {
    override fun getItemCount() = items.size

    override fun createFragment(position: Int): Fragment = items[position].createFragment()
}
