/*
 * Recycler view holder whose item view is the binding's root, which must be an ImageView or the
 * cast fails.
 */
package app.shortcut.ui;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemBinding;

public final class IconViewHolder extends RecyclerView.ViewHolder {
    public final ItemBinding binding;

    public IconViewHolder(ItemBinding binding) {
        super((ImageView) binding.root);
        this.binding = binding;
    }
}
