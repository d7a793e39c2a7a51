/*
 * Shows a shortcut's command items (text plus shot) in a RecyclerView backed by a FastItemAdapter,
 * with drag reordering and long-press delete. Edits to the rows flow through syncCommandItems into
 * commandItems. pushCommandItems then writes them into the listener's shortcut as newline-joined
 * strings and starts a save on the IO dispatcher. refreshAdapter goes the other way and rebuilds
 * the rows from commandItems. binding is null after onDestroyView, so updateSaveMenu and the other
 * !! uses must run only while the view exists.
 */
package ai.calvalia.recorder.ui.command

import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.drag.ItemTouchCallback
import com.mikepenz.fastadapter.drag.SimpleDragCallback
import app.shortcut.ui.ShortcutSaveCoroutine
import ai.calvalia.recorder.R
import ai.calvalia.recorder.model.Shortcut
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import binding.FragmentCommandListBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.ListenerAdapter
import app.shortcut.ui.ShortcutCommandListener
import widget.ColorBackground
import widget.DividerDecoration
import widget.TouchHook

class CommandListFragment : Fragment(), ItemTouchCallback {
  var binding: FragmentCommandListBinding? = null

  lateinit var rvCommands: RecyclerView
  lateinit var fastAdapter: FastItemAdapter<CommandItem>

  /**
   * pushCommandItems casts this to ShortcutCommandListener, so another type throws; while it is
   * null, nothing is pushed or saved.
   */
  var listener: AdapterInterface? = null

  /** The record window this list opened, if any. */
  val commandRecorder = CommandRecorder()

  /**
   * The last list taken from the adapter; pushes happen only when the adapter's rows differ from
   * it.
   */
  var commandItems = listOf<Shortcut.CommandItem>()
  /**
   * Set by a long click and read by the delete context action; it stays -1 until the first long
   * click.
   */
  var selectedPosition: Int = -1

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view = inflater.inflate(R.layout.fragment_command_list, container, false)
    // Tracks which required child view is looked up, for the error message below
    var missingId = R.id.action_bar
    // Same missingId chain as in the activity: the final throw names the first view that was not
    // found.
    val actionBar = ViewBindings.findChildViewById<BottomNavigationView>(view, R.id.action_bar)
    if (actionBar != null) {
      missingId = R.id.commands
      val commands = ViewBindings.findChildViewById<RecyclerView>(view, R.id.commands)
      if (commands != null) {
        binding = FragmentCommandListBinding(view as LinearLayout, actionBar, commands, 4)
        rvCommands = commands

        val cornerRadius = resources.getDimension(R.dimen.round_recycler_corner_radius)
        rvCommands.outlineProvider = RoundRectOutlineProvider(cornerRadius)
        rvCommands.clipToOutline = true

        val context = requireContext()
        val paddingStart = context.resources.getDimensionPixelSize(R.dimen.rv_command_divider_padding_start)
        val paddingEnd = context.resources.getDimensionPixelSize(R.dimen.rv_command_divider_padding_end)
        // The theme's listDivider is read before the attributes are recycled; a theme without one
        // makes the view creation fail.
        val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        val divider = attrs.getDrawable(0)
        attrs.recycle()

        if (divider == null) {
          throw IllegalArgumentException("Drawable not found")
        }
        val dividerItemDecoration = DividerDecoration(paddingStart, paddingEnd, divider)
        rvCommands.addItemDecoration(dividerItemDecoration)

        rvCommands.layoutManager = LinearLayoutManager(getContext())
        rvCommands.itemAnimator = DefaultItemAnimator()

        registerForContextMenu(rvCommands)

        // Drag on long press is turned off because long press opens the context menu; the helper
        // is passed to the touch hook below.
        val helperCallback = SimpleDragCallback(ItemTouchHelper.DOWN or ItemTouchHelper.UP, this).also {
          it.isDragEnabled = false
        }
        val itemTouchHelper = ItemTouchHelper(helperCallback)
        itemTouchHelper.attachToRecyclerView(rvCommands)

        fastAdapter = FastItemAdapter<CommandItem>().also {
          it.setHasStableIds(true)
          val touchHook = TouchHook(DragStarter(this, itemTouchHelper))
          it.addEventHook(touchHook)
          it.onClickListener = CommandItemClickListener(this)
          // Stores the row position for onContextItemSelected, then opens the menu; returning true
          // consumes the click.
          it.onLongClickListener = { _, _, _, position ->
            selectedPosition = position
            requireActivity().openContextMenu(rvCommands)
            true
          }
        }
        val color = ResourcesCompat.getColor(resources, R.color.white_FFFFFF, requireActivity().theme)
        rvCommands.background = ColorBackground(color).also { it.view = rvCommands }

        rvCommands.adapter = fastAdapter

        (binding!!.actionBar as BottomNavigationView).let {
          it.setOnItemSelectedListener(ListenerAdapter(this, 3))
        }
        // updateSaveMenu and refreshAdapter both read commandItems, which is still the empty list
        // on first creation.
        updateSaveMenu()
        refreshAdapter()

        return binding!!.root as LinearLayout
      }
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  fun syncCommandItems() {
    // Rebuilds the list from the adapter's current row order; pushes only when it differs from
    // commandItems.
    val cis = fastAdapter.adapterItems.map { Shortcut.CommandItem(it.commandText, it.commandIndicator) }
    if (commandItems != cis) {
      commandItems = cis
      pushCommandItems()
    }
  }

  fun pushCommandItems() {
    val listener = this.listener
    if (listener != null) {
      val items = commandItems
      val fragment = (listener as ShortcutCommandListener).fragment
      // Does nothing when the shortcut already holds these items, so repeated syncs do not trigger
      // repeated saves.
      if (items != fragment.shortcut.commandItems) {
        val value = commandItems
        // Example: rows ("tap A","s1") and ("tap B","s2") give commandTexts "tap A\ntap B" and
        // commandShots "s1\ns2".
        val texts = value.joinToString("\n") { it.text }
        val shots = value.joinToString("\n") { it.shot }
        fragment.shortcut = fragment.shortcut.copy(commandTexts = texts, commandShots = shots)
        fragment.updateEmptyView()
        fragment.updateConfirmEnabled()
        val activity = fragment.activity
        if (activity != null) {
          // The save runs in the listener fragment's view lifecycle scope on the IO dispatcher,
          // only while that fragment is attached to an activity.
          fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            ShortcutSaveCoroutine(fragment, activity) { it }
          }
        }
        updateSaveMenu()
      }
    }
  }

  fun refreshAdapter() {
    val itemAdapter = fastAdapter.itemAdapter
    // Remove all current items and notify the adapter of the removed range
    itemAdapter.clear()
    fastAdapter.itemAdapter.set(commandItems.map { CommandItem(it.text, it.shot) })
  }

  fun updateSaveMenu() {
    (binding!!.actionBar as BottomNavigationView).menu.findItem(R.id.done).isEnabled = commandItems.isNotEmpty()
  }

  override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
    requireActivity().menuInflater.inflate(R.menu.menu_command_list_item, menu)
  }

  override fun onContextItemSelected(item: MenuItem): Boolean {
    return if (item.itemId == R.id.delete) {
      // Removes the long-pressed row, then syncs so the deletion reaches the shortcut and is
      // saved.
      fastAdapter.remove(selectedPosition)
      syncCommandItems()
      true
    } else {
      super.onContextItemSelected(item)
    }
  }

  val shortcutCommands by lazy { emptyList<CommandType>() }

  /** A dragged row follows the finger; the new order is saved once it is dropped. */
  override fun itemTouchOnMove(oldPosition: Int, newPosition: Int): Boolean {
    // Only reorders rows; nothing is saved until itemTouchDropped syncs.
    fastAdapter.move(oldPosition, newPosition)
    return true
  }

  override fun itemTouchDropped(oldPosition: Int, newPosition: Int) {
    syncCommandItems()
  }
}
