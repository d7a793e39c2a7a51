package R

// Roles of R.MultiActionClickListener (one merged click listener) that are out of the build:
// the kinds outside 0-8 are FastAdapter's internal view click listener (sectioned/state names),
// library code that the real FastAdapter now runs itself. Kind 6 (AppUpdater's "update now") is
// in MultiActionClickListener.kt, on the real UpdateConfig.


internal fun MultiActionClickListener.parkedOnClick(view: android.view.View) {
    when (kind) {
      else -> {
        val holder = first as androidx.recyclerview.widget.RecyclerView.ViewHolder
        // A missing or differently typed tag yields null and the click is ignored.
        val tracker = holder.itemView.getTag(2131296535) as? sectioned.SelectionTracker
        if (tracker != null) {
          val position = holder.adapterPosition
          // NO_POSITION occurs while the holder is detached or pending layout; such clicks are
          // dropped.
          if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
            val itemOptions = holder.itemView?.getTag(2131296534) as? state.ItemOptions
            if (itemOptions != null && itemOptions.enabled) {
              val section: sectioned.ContextMenuInfo? =
                  if (position >= 0 && position < tracker.itemCount) {
                    val sections = tracker.sections
                    // With section keys 0, 5, 9 and position 7, indexOfKey gives -3, inv() gives
                    // 2, minus 1 gives 1, so the section keyed 5 is used.
                    val index = sections.indexOfKey(position)
                    // Without an exact key, the section starting before the position is taken
                    sections.valueAt(if (index < 0) index.inv() - 1 else index)
                  } else null
              if (section != null) {
                val iterator = tracker.listeners.values.iterator()
                if (iterator.hasNext()) {
                  ai.calvalia.execution.network.action.ActionSupport.check(iterator.next())
                  throw NullPointerException()
                }
                // Nothing happens when onItemClick is null.
                tracker.onItemClick?.invoke(view, section, itemOptions, position)
              }
            }
          }
        }
      }
    }
}
