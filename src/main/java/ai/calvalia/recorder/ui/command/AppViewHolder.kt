package ai.calvalia.recorder.ui.command

import androidx.recyclerview.widget.RecyclerView
import holder.BindingHolder

class AppViewHolder(val binding: BindingHolder) : RecyclerView.ViewHolder(binding.root)
