package app.shortcut.list

import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.DataPage
import ai.calvalia.recorder.model.Interactive
import ai.calvalia.recorder.model.Shortcut
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network3.ServiceCall
import app.task2.rangeCountTask
import app.task2.rangeTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The user's own interactives and shortcuts under two titles (ShortcutListAdapter). A click opens
 * the item's detail screen with this list's [scene]. The list is fetched again on every resume.
 */
open class ShortcutListFragment : Fragment() {
    open val scene: String = ""

    val adapter = ShortcutListAdapter()

    var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_shortcut_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.onClickListener = ItemClickHandler(this)
        recyclerView = view.findViewById<RecyclerView>(R.id.rv_shortcuts).also {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        view.findViewById<View>(R.id.btn_add_skill).visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    fun reload() {
        lifecycleScope.launch(Dispatchers.IO) {
            loadInteractivesCoroutine()
        }
    }

    /** Fetches each list (its first hundred); a failed call keeps what the list shows. */
    suspend fun loadInteractives() {
        val interactives = ServiceCall.callService { rangeCountTask() }
        val shortcuts = ServiceCall.callService { rangeTask() }
        if (!interactives.success || !shortcuts.success) return
        withContext(Dispatchers.Main) {
            adapter.updateItems(
                interactives.data?.records.orEmpty(),
                shortcuts.data?.records.orEmpty()
            )
        }
    }

}
