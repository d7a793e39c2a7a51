package ai.calvalia.recorder.ui.pager

import ai.calvalia.recorder.R
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.adapter.AdapterFactoryItem
import app.skill.ModelFactoryItem

/** RecorderActivity's pages with their tab titles: the model and adapter pages. */
class RecorderPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val titles = listOf(R.string.tab_model, R.string.tab_adapter)

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment = if (position == 0) ModelFactoryItem() else AdapterFactoryItem()

    override fun getPageTitle(position: Int): CharSequence = context.getString(titles[position])
}
