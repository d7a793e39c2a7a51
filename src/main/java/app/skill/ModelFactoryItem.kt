package app.skill

import ai.calvalia.recorder.R
import ai.calvalia.recorder.ui.shortcut.ShortcutDetailActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.shortcut.export.DialogClickListener
import app.shortcut.list.ShortcutListFragment
import com.mikepenz.fastadapter.GenericItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.NavigationViewModel

/**
 * The skills tab (MainFragment's first page): the list in the "main_page" scene, with the add menu
 * (create a skill, import a file), and delete through an item's context menu.
 */
class ModelFactoryItem : ShortcutListFragment() {
    override val scene: String = "main_page"

    @JvmField
    val viewModelDelegate: Lazy<NavigationViewModel> = activityViewModels()

    /** The item whose context menu is open; ContextMenuInvoker sets it. */
    var contextMenuItem: GenericItem? = null

    lateinit var createSkillLauncher: ActivityResultLauncher<Any?>
    lateinit var contentLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createSkillLauncher = registerForActivityResult(object : ActivityResultContract<Any?, Int>() {
            override fun createIntent(context: Context, input: Any?): Intent =
                Intent(context, ShortcutDetailActivity::class.java).putExtra("scene", scene)

            override fun parseResult(resultCode: Int, intent: Intent?): Int = resultCode
        }) { reload() }
        contentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data ?: return@registerForActivityResult
            lifecycleScope.launch(Dispatchers.IO) { importTextCoroutine(this@ModelFactoryItem, uri) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.onLongClickListener = ContextMenuInvoker(this)
        registerForContextMenu(recyclerView!!)
        view.findViewById<View>(R.id.btn_add_skill).apply {
            visibility = View.VISIBLE
            setOnClickListener(ActionClickListener(this@ModelFactoryItem, 0))
        }
        // An import or another screen's change sets resultData; the list is then fetched again.
        viewModelDelegate.value.resultData.observe(viewLifecycleOwner) {
            if (it == true) {
                viewModelDelegate.value.resultData.value = false
                reload()
            }
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        requireActivity().menuInflater.inflate(R.menu.menu_shortcut_list_item, menu)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val selected = contextMenuItem ?: return super.onContextItemSelected(item)
        if (item.itemId != R.id.action_delete_skill) return super.onContextItemSelected(item)
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.skill_delete_confirm)
            .setPositiveButton(R.string.ok, DialogClickListener(1, this, selected))
            .setNegativeButton(R.string.cancel, null)
            .show()
        return true
    }

    /** Deletes the item on the server, then shows the result and reloads. */
    suspend fun loadItem(item: GenericItem) {
        loadItemCoroutine(item, this)
    }
}
