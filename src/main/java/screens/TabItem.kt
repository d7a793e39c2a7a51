package screens

import androidx.fragment.app.Fragment
import app.settings2.ObjectFactory

/** One page of MainFragment: its type picks the factory that builds the page's fragment. */
class TabItem(val type: TabType) {
    fun createFragment(): Fragment = when (type) {
        TabType.MODEL -> ObjectFactory.MODEL_INSTANCE
        TabType.ADAPTER -> ObjectFactory.ADAPTER_INSTANCE
        TabType.SETTINGS -> ObjectFactory.DEFAULT_INSTANCE
    }.invoke() as Fragment
}
